/*
 * Supplies a statistics screen with two spool streams and a scroll signal. getSpools opens the
 * local database on first use and caches the stream from the DAO's observeAll. refreshSpools takes
 * a spool list and, on the shared executor, fills in each spool's material, inputs, note count and
 * printer. It then posts the enriched list to mutableSpools. postScrollEvent sends the scroll
 * direction over the default EventBus.
 */
package app.spool.ui;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.event.ScrollEvent;
import app.spool.dao.SpoolDao;
import app.ui.BaseScreen;

import fr.welveto.app.base.ApplicationImpl;
import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatsViewGroupModel extends BaseScreen {
    @Nullable
    private LiveData<List<SpoolModel>> spoolsLiveData;

    @NotNull
    private final MutableLiveData<List<SpoolModel>> mutableSpools = new MutableLiveData<>();

    public void postScrollEvent(boolean scrolledUp) {
        // Subscribers get the direction as one of two strings, scrolledUp or scrolledDown, not as
        // a boolean.
        EventBus.getDefault().post(new ScrollEvent(scrolledUp ? "scrolledUp" : "scrolledDown"));
    }

    @NotNull
    public final MutableLiveData<List<SpoolModel>> getMutableSpools() {
        return this.mutableSpools;
    }

    @NotNull
    public LiveData<List<SpoolModel>> getSpools() {
        // The lookup runs only while nothing is cached. If the database or the DAO is null, the
        // field stays null, so the next call tries again and the checkNotNull below throws.
        if (this.spoolsLiveData == null) {
            LiveData<List<SpoolModel>> liveData;
            LocalDatabase.Companion companion = LocalDatabase.Companion;
            Application instance = ApplicationImpl.Companion.getInstance();
            // Throws at once if the application singleton is not yet set.
            Intrinsics.checkNotNull(instance);
            Context applicationContext = instance.getApplicationContext();
            LocalDatabase database = companion.getDatabase(applicationContext);
            if (database == null) {
                liveData = null;
            } else {
                SpoolDao spoolDao = database.getSpoolDao();
                liveData = spoolDao == null ? null : spoolDao.observeAll();
            }
            this.spoolsLiveData = liveData;
        }
        LiveData<List<SpoolModel>> liveData2 = this.spoolsLiveData;
        Intrinsics.checkNotNull(liveData2);
        return liveData2;
    }

    public void refreshSpools(@NotNull List<SpoolModel> list) {
        // The lookups hit several services, so they run on the executor and not on the caller's
        // thread. The spool objects in the given list are changed in place.
        getComponents().getExecutor().execute(0, new HydrateSpoolsRunnable(list));
    }

    private final class HydrateSpoolsRunnable implements Runnable {
        @NotNull
        private final List<SpoolModel> spools;

        public HydrateSpoolsRunnable(@NotNull List<SpoolModel> spools) {
            this.spools = spools;
        }

        @Override
        public void run() {
            for (SpoolModel spoolModel : this.spools) {
                spoolModel.setMaterial(StatsViewGroupModel.this.getComponents().getMaterialsService().findById(spoolModel.getMaterialId()));
                spoolModel.setInputs(StatsViewGroupModel.this.getComponents().getSpoolService().getInputsForSpool(spoolModel));
                spoolModel.setNotesCount(StatsViewGroupModel.this.getComponents().getNotesService().countNotes(spoolModel));
                // Only printer ids of zero or more are looked up. For a negative id the spool's
                // printer is left as it was.
                if (spoolModel.getPrinterId() >= 0) {
                    spoolModel.setPrinter(StatsViewGroupModel.this.getComponents().getPrintersService().getPrinter(spoolModel.getPrinterId()));
                }
            }
            // postValue is used because this runs off the main thread. Observers of mutableSpools
            // receive the same list instance that refreshSpools was given.
            StatsViewGroupModel.this.getMutableSpools().postValue(this.spools);
        }
    }
}
