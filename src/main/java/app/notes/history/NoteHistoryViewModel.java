/*
 * Backs a note-history screen. Notes created or edited elsewhere arrive as EventBus events on the
 * main thread and go to the notes and spool services, while removal goes straight to the notes
 * service. Two getters hand out Room LiveData, one for a spool and one for its notes. Each getter
 * stores its LiveData in a field on the first call whose lookup yields one, so later calls return
 * that same stream whatever argument they pass.
 */
package app.notes.history;

import androidx.lifecycle.LiveData;

import app.message.MessageApplication;
import app.notes.dao.NoteDao;
import app.notes.event.NoteCreatedEvent;
import app.notes.event.NoteUpdatedEvent;
import app.spool.dao.SpoolDao;
import app.ui.BaseScreen;
import app.util.Logger;

import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.notes.model.NoteModel;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NoteHistoryViewModel extends BaseScreen {

    @NotNull
    public static final Companion Companion = new Companion();
    @Nullable
    private LiveData<SpoolModel> spoolLiveData;
    @Nullable
    private LiveData<List<NoteModel>> spoolNotesLiveData;

    private void handleNoteCreated(NoteCreatedEvent event) {
        // The note takes the spool's uid as its link, the current time in milliseconds, and null
        // as its last argument.
        NoteModel note = new NoteModel(
            event.getLabel(),
            event.getContent(),
            event.getSpool().getUid(),
            System.currentTimeMillis(),
            null
        );
        getComponents().getNotesService().addNotesAsync(Arrays.asList(note));

        // After the note is queued, the event's spool is passed unchanged to updateSpools in a
        // one-element list.
        getComponents().getSpoolService().updateSpools(Arrays.asList(event.getSpool()));
    }

    private void handleNoteUpdated(NoteModel note) {
        Logger.INSTANCE.logInfo("NoteHistoryViewModel", "onNoteUpdated: " + note);
        getComponents().getNotesService().updateNotes(Arrays.asList(note));
    }

    /**
     * EventBus calls this only while the instance is registered, and always on the main thread
     * because of ThreadMode.MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCreatedEvent(@NotNull NoteCreatedEvent event) {
        handleNoteCreated(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteUpdatedEvent(@NotNull NoteUpdatedEvent event) {
        handleNoteUpdated(event.getNote());
    }

    public void removeNote(@NotNull NoteModel note) {
        getComponents().getNotesService().deleteNotesAsync(Arrays.asList(note));
    }

    @Nullable
    public LiveData<List<NoteModel>> getNotesForSpool(@NotNull SpoolModel spool) {
        // When the database or DAO lookup yields null, the field stays null, so the next call
        // tries again. A null application instance or a null spool uid throws NullPointerException
        // instead.
        if (spoolNotesLiveData == null) {
            LocalDatabase database =
                LocalDatabase.Companion.getDatabase(Objects.requireNonNull(MessageApplication.Companion.getInstance()));
            LiveData<List<NoteModel>> data = null;
            if (database != null) {
                NoteDao noteDao = database.getNoteDao();
                if (noteDao != null) {
                    data = noteDao.getNotesBySpool(Objects.requireNonNull(spool.getUid()));
                }
            }
            spoolNotesLiveData = data;
        }
        return spoolNotesLiveData;
    }

    @Nullable
    public LiveData<SpoolModel> getSpoolById(long spoolId) {
        // Caches the same way as getNotesForSpool: once set, spoolLiveData is returned even when
        // spoolId differs from the first call's.
        if (spoolLiveData == null) {
            LocalDatabase database =
                LocalDatabase.Companion.getDatabase(Objects.requireNonNull(MessageApplication.Companion.getInstance()));
            LiveData<SpoolModel> data = null;
            if (database != null) {
                SpoolDao spoolDao = database.getSpoolDao();
                if (spoolDao != null) {
                    data = spoolDao.observeById(spoolId);
                }
            }
            spoolLiveData = data;
        }
        return spoolLiveData;
    }

    public static final class Companion {
        private Companion() {}
    }

}
