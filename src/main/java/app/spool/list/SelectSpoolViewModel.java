/*
 * Backs a spool-picking screen. getSpools raises the loading flag and returns a cached LiveData of
 * every spool. Handing that list to loadSpools runs SpoolsPreparer on the executor, which fills in
 * each spool's material, inputs, notes count and printer. It then tags each spool SUGGESTED or
 * OTHER against printerSuggestion, orders the result, posts it and clears the loading flag.
 * Separately, an NFC payload is decoded into a spool id whose spool is posted as the selection,
 * input events add consumption to a spool, and update results are shown and pulsed through
 * updateSuccess.
 */
package app.spool.list;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.printing3d.spoolsmanager.R;

import app.error.BaseError;
import app.nfc.event.NfcMessageEvent;
import app.nfc.payload.NfcPayloadCodec;
import app.spool.diff.FilamentCalculator;
import app.spool.diff.PrinterMatcher;
import app.spool.event.InputEvent;
import app.spool.event.UpdateSpoolsEvent;
import app.ui.BaseScreen;
import app.util.Logger;
import app.util.Vibration;

import fr.welveto.app.base.ApplicationImpl;
import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.nfc.model.NfcPayloadModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.model.SpoolModelWrapper;
import fr.welveto.app.spool.model.SpoolType;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectSpoolViewModel extends BaseScreen {
    public static final Companion Companion = new Companion(null);
    /**
     * Written only from SpoolsPreparer, off the main thread, which is why postValue is used there.
     */
    @NotNull
    private final MutableLiveData<List<SpoolModelWrapper>> spoolWrappers = new MutableLiveData<>();
    /**
     * True from each getSpools call until a preparation run posts false.
     */
    @NotNull
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    /**
     * Holds true only for the instant between two setValue calls, then goes back to null.
     */
    @NotNull
    private final MutableLiveData<Boolean> updateSuccess = new MutableLiveData<>();
    /**
     * Filled from NFC lookups; stays unchanged when a payload or spool id finds nothing.
     */
    @NotNull
    private final MutableLiveData<SpoolModel> selectedSpool = new MutableLiveData<>();
    @Nullable
    private String printerSuggestion;
    /**
     * Cached after the first successful lookup; a null database or DAO leaves it null and makes
     * getSpools throw.
     */
    @Nullable
    private LiveData<List<SpoolModel>> spoolsLiveData;

    private final void applyInputEvent(InputEvent event) {
        float addedLength = 0;
        // Same conversion as the input history screen's consumption path: weight (-2) through
        // FilamentCalculator when a material is set, length (-1) as is, and any other type is
        // ignored.
        switch (event.getType()) {
            // weight
            case -2:
                addedLength = event.getSpool().getMaterial() == null ? 0 : FilamentCalculator.INSTANCE.lengthFromWeight((int) event.getValue(), event.getSpool().getDiameter(), event.getSpool().getMaterial().getDensity());
                break;
            // length
            case -1:
                addedLength = event.getValue();
                break;
        }
        // NaN, zero and negative lengths are dropped here, so a spool without material records
        // nothing for a weight event.
        if (!(addedLength > 0f)) {
            return;
        }
        getComponents().getSpoolService().addInput(event.getSpool(), event.getLabel(), addedLength, event.getNote());
    }

    private final void handleNfcPayload(String payload) {
        Logger.Companion.logDebug("SelectSpoolViewModel", Intrinsics.stringPlus("onNfcPayloadReceived: ", payload));
        // The vibration comes before decoding, so even a payload that fails to decode is felt.
        Vibration.INSTANCE.vibrateShort(getCurrentContext());
        NfcPayloadModel nfcPayloadModel = NfcPayloadCodec.INSTANCE.fromPayloadJson(payload);

        // A null decode result or an unknown spool id ends here without touching selectedSpool.
        if (nfcPayloadModel != null) {
            SpoolModel result = getComponents().getSpoolService().getSpool(nfcPayloadModel.getSpoolId());
            if (result != null) {
                // postValue works from any thread, though this subscriber already runs on the main
                // one.
                getSelectedSpool().postValue(result);
            }
        }
    }

    public void handleNfcIntent(@NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        getComponents().getNfcService().dispatchIntent(getCurrentContext(), intent);
    }

    /**
     * SpoolsPreparer reads this when it runs, so it must be set before loadSpools to affect that
     * batch.
     */
    public final void setPrinterSuggestion(@Nullable String printerSuggestion) {
        this.printerSuggestion = printerSuggestion;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onInputEvent(@NotNull InputEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        applyInputEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNfcMessageEvent(@NotNull NfcMessageEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        handleNfcPayload(event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultActionUpdateEvent(@NotNull UpdateSpoolsEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getSuccess()) {
            // Without a context, the literal fallback text is shown instead of the string
            // resource.
            String string = getCurrentContext() == null ? null : getCurrentContext().getString(R.string.spool_success_update);
            if (string == null) {
                string = "Update: Success";
            }
            handleSuccess(string, false, null);

            // Setting true and then null at once gives current observers a single true, while
            // observers that attach later see null instead of a stale success; setValue is allowed
            // here because the handler runs on the main thread.
            updateSuccess.setValue(true);
            updateSuccess.setValue(null);
        } else {

            showErrorSnackbar(BaseError.Companion.fromStringResource(R.string.spool_error_update));
        }
    }

    public void loadSpools(@NotNull List<SpoolModel> spools) {
        Intrinsics.checkNotNullParameter(spools, "spools");
        // The spools list is handed over as is and changed on the executor thread as each spool is
        // filled in.
        getComponents().getExecutor().execute(0, new SpoolsPreparer(spools));
    }

    @NotNull
    public final MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    @NotNull
    public final MutableLiveData<Boolean> getUpdateSuccess() {
        return updateSuccess;
    }

    @NotNull
    public final MutableLiveData<SpoolModel> getSelectedSpool() {
        return selectedSpool;
    }

    @Nullable
    public final String getPrinterSuggestion() {
        return printerSuggestion;
    }

    @NotNull
    public final MutableLiveData<List<SpoolModelWrapper>> getSpoolWrappers() {
        return spoolWrappers;
    }

    @NotNull
    public LiveData<List<SpoolModel>> getSpools() {
        // The flag is raised on every call, whether the LiveData is cached or not, and only a
        // finished SpoolsPreparer lowers it.
        loadingState.setValue(true);
        if (spoolsLiveData == null) {
            LocalDatabase.Companion companion = LocalDatabase.Companion;
            Application application = ApplicationImpl.Companion.getInstance();

            Intrinsics.checkNotNull(application);
            Context context = application.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, "ApplicationImpl.instance!!.applicationContext");
            LocalDatabase localDatabase = companion.getDatabase(context);
            spoolsLiveData = localDatabase == null
                    ? null
                    : localDatabase.getSpoolDao() == null
                        ? null
                        : localDatabase.getSpoolDao().observeAll();
        }

        LiveData<List<SpoolModel>> liveData = spoolsLiveData;
        // Throws when the database or DAO was unavailable, instead of returning null as the input
        // history model does.
        Intrinsics.checkNotNull(liveData);

        return liveData;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Reads the outer model's components and printerSuggestion, and writes to the outer LiveData
     * when done.
     */
    private final class SpoolsPreparer implements Runnable {
        @NotNull
        private final List<SpoolModel> spools;

        public SpoolsPreparer(@NotNull List<SpoolModel> spoolList) {
            Intrinsics.checkNotNullParameter(spoolList, "spoolList");

            spools = spoolList;
        }

        @Override
        public void run() {
            for (SpoolModel spool : spools) {
                spool.setMaterial(getComponents().getMaterialsService().findById(spool.getMaterialId()));
                spool.setInputs(getComponents().getSpoolService().getInputsForSpool(spool));
                spool.setNotesCount(getComponents().getNotesService().countNotes(spool));
                // A negative printer id skips the lookup, leaving whatever printer the spool
                // already carried.
                if (spool.getPrinterId() >= 0) {
                    spool.setPrinter(getComponents().getPrintersService().getPrinter(spool.getPrinterId()));
                }
            }
            List<SpoolModelWrapper> temp = new ArrayList<>();
            // A null or empty suggestion tags every spool OTHER.
            if (!TextUtils.isEmpty(getPrinterSuggestion())) {
                for (SpoolModel spoolModel : spools) {
                    // getPrinterSuggestion is read again for each spool, so a change while this runs
                    // affects only the later spools.
                    if (PrinterMatcher.INSTANCE.matchesSuggestion(getPrinterSuggestion(), spoolModel)) {
                        temp.add(new SpoolModelWrapper(spoolModel, SpoolType.SUGGESTED));
                    } else {
                        temp.add(new SpoolModelWrapper(spoolModel, SpoolType.OTHER));
                    }
                }
            } else {
                for (SpoolModel spool : spools) {
                    temp.add(new SpoolModelWrapper(spool, SpoolType.OTHER));
                }
            }
            ArrayList<SpoolModelWrapper> wrappers = new ArrayList<>(temp);
            // The list given to orderWrappers is the one that gets posted, so any reordering it
            // does in place is what observers receive.
            getComponents().getSettingsService().getSpoolOrder().orderWrappers(wrappers);
            // postValue is needed because run executes on the executor, not on the main thread.
            getLoadingState().postValue(false);
            getSpoolWrappers().postValue(wrappers);
        }
    }
}
