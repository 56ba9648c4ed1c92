/*
 * Shows the printer list screen's state and turns user actions and bus events into printer and
 * spool operations. Commands such as refresh, insert, update, delete and spool assignment go to
 * services and the shared executor. Their outcomes come back as EventBus events, which the
 * @Subscribe handlers turn into LiveData values and snackbars on the main thread. loading is set
 * by refresh and cleared by the load-result handler. actionView and assigned are set and then
 * reset to null, so each signal fires once.
 */
package app.printer.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.printing3d.spoolsmanager.R;

import app.error.BaseError;
import app.event.ActionEvent;
import app.event.ActivityResultEvent;
import app.event.ScrollEvent;
import app.printer.data.PrinterDao;
import app.spool.event.UpdateSpoolsEvent;
import app.ui.BaseScreen;

import fr.welveto.app.base.ApplicationImpl;
import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import printer.events.AddPrintersEvent;
import printer.events.DeletePrintersEvent;
import printer.events.GetPrintersEvent;
import printer.events.UpdatePrintersEvent;

public final class PrinterViewModel extends BaseScreen {

    /**
     * Latest list delivered by a GetPrintersEvent, so it changes only after refresh or another
     * caller loads printers.
     */
    @NotNull
    private final MutableLiveData<List<PrinterModel>> printersData = new MutableLiveData<>();
    /**
     * Filled by SavePrintersTask from the executor thread with printers whose spools are attached.
     */
    @NotNull
    private final MutableLiveData<List<PrinterModel>> printersList = new MutableLiveData<>();
    /**
     * Cached database-backed stream, built on the first getPrinters call.
     */
    @Nullable
    private LiveData<List<PrinterModel>> printersLiveData;

    @NotNull
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    @NotNull
    private final MutableLiveData<View> actionView = new MutableLiveData<>();
    @NotNull
    private final MutableLiveData<Boolean> assigned = new MutableLiveData<>();

    /**
     * Builds the DAO's observeAll stream once and reuses it. If the database or DAO is
     * unavailable, the field stays null, so a later call tries again.
     */
    @NotNull
    public LiveData<List<PrinterModel>> getPrinters() {
        if (this.printersLiveData == null) {
            LocalDatabase.Companion databases = LocalDatabase.Companion;
            Application application = ApplicationImpl.Companion.getInstance();
            Context applicationContext = application.getApplicationContext();
            LocalDatabase database = databases.getDatabase(applicationContext);
            LiveData<List<PrinterModel>> data = null;
            if (database != null) {
                PrinterDao dao = database.getPrinterDao();
                if (dao != null) {
                    data = dao.observeAll();
                }
            }
            this.printersLiveData = data;
        }
        return this.printersLiveData;
    }

    /**
     * loading stays true until onResultLoadPrintersEvent handles the resulting GetPrintersEvent,
     * on success or failure.
     */
    public void refresh() {
        loading.setValue(Boolean.TRUE);
        getComponents().getPrintersService().loadPrintersAsync();
    }

    /**
     * Spools are attached off the main thread; callers read the outcome from getPrintersList
     * rather than from a return value.
     */
    public void savePrinters(@NotNull List<PrinterModel> printers) {
        getComponents().getExecutor().execute(0, new SavePrintersTask(printers));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onActionPlusEvent(@NotNull ActionEvent event) {
        // Only actions keyed "add" reach the observer; other keys are ignored.
        if (event.matchesKey("add")) {
            postActionView(event.getView());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onActivityResultEvent(@NotNull ActivityResultEvent event) {
        // Each activity-result handler filters on its own request code, and acts only on OK
        // results that carry data. Both extras must be present for assignSpoolFromResult to do
        // anything.
        if (event.matchesRequestCode(9987) && event.isOk() && event.hasData()) {
            Intent intent = event.getData();
            SpoolModel spool = intent == null ? null : intent.getParcelableExtra("extra.spool");
            Intent data = event.getData();
            assignSpoolFromResult(spool, data != null ? data.getParcelableExtra("extra.printer") : null);
        }
    }

    // Posts the view, then clears it so it is only delivered once
    private final void postActionView(View view) {
        actionView.setValue(view);
        actionView.setValue(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultActionDeleteEvent(@NotNull DeletePrintersEvent event) {
        // The hardcoded text is used when there is no current context to resolve the string
        // resource; the same fallback pattern repeats in the other result handlers.
        if (event.getSuccess()) {
            Context context = getCurrentContext();
            String string;
            if (context == null || (string = context.getString(R.string.printers_success_delete)) == null) {
                string = "Delete: Success";
            }
            handleSuccess(string, false, null);
        } else {
            showErrorSnackbar(BaseError.Companion.fromStringResource(R.string.printers_error_delete));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultActionInsertEvent(@NotNull AddPrintersEvent event) {
        if (event.getSuccess()) {
            Context context = getCurrentContext();
            String string;
            if (context == null || (string = context.getString(R.string.printers_success_add)) == null) {
                string = "Add: Success";
            }
            handleSuccess(string, false, null);
        } else {
            showErrorSnackbar(BaseError.Companion.fromStringResource(R.string.printers_error_add));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultActionUpdateEvent(@NotNull UpdatePrintersEvent event) {
        if (event.getSuccess()) {
            Context context = getCurrentContext();
            String string;
            if (context == null || (string = context.getString(R.string.printers_success_update)) == null) {
                string = "Update: Success";
            }
            handleSuccess(string, false, null);
        } else {
            showErrorSnackbar(BaseError.Companion.fromStringResource(R.string.printers_error_update));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultActivityEvent(@NotNull ActivityResultEvent event) {
        // Requires OK plus data, so handlePrinterIntent can read the intent without a null check.
        if (event.matchesRequestCode(5441) && event.isOk() && event.hasData()) {
            Intent intent = event.getData();
            handlePrinterIntent(intent);
        }
    }

    /**
     * The delete flag outranks the index. For example, delete=true with index 2 deletes;
     * delete=false with index 2 updates; no index reads as -1 and inserts.
     */
    private final void handlePrinterIntent(Intent intent) {
        PrinterModel printer = intent.getParcelableExtra("extra.printer");
        if (printer == null) {
            return;
        }
        int idx = intent.getIntExtra("extra.index", -1);
        if (intent.getBooleanExtra("extra.delete", false)) {
            deletePrinter(printer);
        } else if (idx >= 0) {
            updatePrinter(printer);
        } else {
            insertPrinter(printer);
        }
    }

    /**
     * Silently does nothing unless both parcelables were found; the outcome arrives later as an
     * UpdateSpoolsEvent.
     */
    private final void assignSpoolFromResult(SpoolModel spool, PrinterModel printer) {
        if (spool != null && printer != null) {
            getComponents().getSpoolService().assignPrinter(spool, printer);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onResultLoadPrintersEvent(@NotNull GetPrintersEvent event) {
        // Cleared before the success check, so a failed load also stops the loading indicator.
        loading.setValue(Boolean.FALSE);
        if (event.getSuccess()) {
            printersData.setValue(event.getList());
        } else {
            showErrorSnackbar(BaseError.Companion.fromStringResource(R.string.printers_error_loading));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateSpoolsEvent(@NotNull UpdateSpoolsEvent event) {
        if (event.getSuccess()) {
            Context context = getCurrentContext();
            String string;
            if (context == null || (string = context.getString(R.string.printers_assign_spool_success)) == null) {
                string = "Assign: Success";
            }
            handleSuccess(string, false, null);
            // Same set-then-null pattern as actionView, so observers see a single TRUE per
            // successful assignment.
            assigned.setValue(Boolean.TRUE);
            assigned.setValue(null);
        } else {
            BaseError.Companion errors = BaseError.Companion;
            Context context = getCurrentContext();
            String message = "Assign: Failure";
            if (context != null) {
                String string = context.getString(R.string.printers_assign_spool_error);
                if (string != null) {
                    message = string;
                }
            }
            showErrorSnackbar(errors.fromMessage(message));
        }
    }

    /**
     * addPrintersAsync schedules the insert on the executor, while the analytics call runs right
     * away, before the insert result is known. The outcome returns as AddPrintersEvent.
     */
    private final void insertPrinter(PrinterModel printer) {
        getComponents().getPrintersService().addPrintersAsync(CollectionsKt.listOf(printer));
        getComponents().getAnalyticsService().onPrinterSelected(printer);
    }

    /**
     * Runs on the executor, off the main thread. The repository posts DeletePrintersEvent,
     * handled by onResultActionDeleteEvent.
     */
    private final void deletePrinter(PrinterModel printer) {
        getComponents().getExecutor().execute(0, () -> getComponents().getPrintersService().deletePrinters(CollectionsKt.listOf(printer)));
    }

    /**
     * Runs on the executor, off the main thread. UpdatePrintersEvent drives the user message.
     */
    private final void updatePrinter(PrinterModel printer) {
        getComponents().getExecutor().execute(0, () -> getComponents().getPrintersService().updatePrinters(CollectionsKt.listOf(printer)));
    }

    @NotNull
    public final MutableLiveData<View> getActionView() {
        return actionView;
    }

    @NotNull
    public final MutableLiveData<Boolean> getAssigned() {
        return assigned;
    }

    @NotNull
    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    @NotNull
    public final MutableLiveData<List<PrinterModel>> getPrintersData() {
        return printersData;
    }

    @NotNull
    public final MutableLiveData<List<PrinterModel>> getPrintersList() {
        return printersList;
    }

    /**
     * Attaches each printer's current spools in place on the given models, then publishes the
     * list. It uses postValue because it runs on the executor thread.
     */
    private final class SavePrintersTask implements Runnable {
        @NotNull
        private final List<PrinterModel> printers;

        public SavePrintersTask(@NotNull List<PrinterModel> printers) {
            this.printers = printers;
        }

        @Override
        public void run() {
            for (PrinterModel printer : printers) {
                printer.setSpools(CollectionsKt.toMutableList(getComponents().getSpoolService().getSpoolsByPrinter(printer)));
            }
            getPrintersList().postValue(printers);
        }
    }

    /**
     * Translates the direction flag into the string a ScrollEvent carries, posted on the default
     * bus.
     */
    public void notifyScroll(boolean up) {
        EventBus.getDefault().post(new ScrollEvent(up ? "scrolledUp" : "scrolledDown"));
    }

    /**
     * Runs on the calling thread, unlike the insert, update and delete paths.
     */
    public void unassignSpool(@NotNull SpoolModel spool, @NotNull PrinterModel printer) {
        getComponents().getSpoolService().unassignPrinter(spool, printer);
    }
}
