/*
 * Coordinates both sync directions between local storage and the cloud spool base.
 * uploadLocalData, downloadCloudData and applySpoolBaseAsync each give a small runnable to the
 * shared executor, and the runnable calls the matching private method off the caller's thread.
 * Upload snapshots all local collections under a fresh uuid and stores that uuid locally. Download
 * registers a SyncCloudListener, which posts the cloud copy. Apply replaces every local collection
 * with a given copy and stores its uuid. Results come back on the default EventBus as
 * SyncFromLocalEvent, SyncFromCloudEvent and SyncEndedEvent.
 */
package app.sync.service;

import com.google.firebase.database.ValueEventListener;

import app.sync.dao.SpoolBaseDao;
import app.sync.event.SyncEndedEvent;
import app.sync.event.SyncFromLocalEvent;
import app.base.BaseService;

import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.notes.model.NoteModel;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.sync.model.SpoolBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public final class SyncService extends BaseService implements SyncCallback {
    /**
     * Holder with no state or methods, built once through the marker constructor.
     */
    @NotNull
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        // Constructor used by the static initializer of the outer class
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Carries the model from applySpoolBaseAsync to the executor thread.
     */
    private final class ApplySpoolBaseRunnable implements Runnable {
        @NotNull
        private final SpoolBaseModel spoolBase;

        public ApplySpoolBaseRunnable(@NotNull SpoolBaseModel spoolBase2) {
            this.spoolBase = spoolBase2;
        }

        @Override
        public void run() {
            SyncService.this.applySpoolBase(this.spoolBase);
        }
    }

    private final class FetchCloudRunnable implements Runnable {
        public FetchCloudRunnable() {
        }

        @Override
        public void run() {
            SyncService.this.fetchCloudSpoolBase();
        }
    }

    private final class UploadLocalRunnable implements Runnable {
        public UploadLocalRunnable() {
        }

        @Override
        public void run() {
            SyncService.this.uploadLocalSpoolBase();
        }
    }

    /**
     * All five stores are cleared before any insert, so local data ends up as exactly the cloud
     * copy and is not merged with it. The uuid is stored only after every insert. A later
     * SyncFromCloudEvent for the same copy then reports no uuid change. SyncEndedEvent is always
     * posted with true.
     */
    private void applySpoolBase(SpoolBaseModel spoolBaseModel) {
        getComponents().getNotesService().clearNotes();
        getComponents().getSpoolService().clearSpools();
        getComponents().getSpoolService().clearInputs();
        getComponents().getMaterialsService().clear();
        getComponents().getPrintersService().clearPrinters();
        getComponents().getMaterialsService().insert(spoolBaseModel.getMaterials());
        getComponents().getSpoolService().saveSpools(spoolBaseModel.getSpools());
        getComponents().getSpoolService().saveInputs(spoolBaseModel.getInputs());
        getComponents().getNotesService().addNotes(spoolBaseModel.getNotes());
        getComponents().getPrintersService().addPrinters(spoolBaseModel.getPrinters());
        getComponents().getSettingsService().setCloudUuid(spoolBaseModel.getUuid());
        EventBus.getDefault().post(new SyncEndedEvent(true));
    }

    private void fetchCloudSpoolBase() {
        // The stored uuid is read now, before the read starts, so the listener can compare it with
        // whatever the cloud returns.
        String localUuid = getComponents().getSettingsService().getCloudUuid();
        SpoolBaseDao.instance.addSpoolBaseOnceListener(new SyncCloudListener(localUuid));
    }

    private void uploadLocalSpoolBase() {
        List<MaterialModel> materials = getComponents().getMaterialsService().getAll();
        List<SpoolModel> spools = getComponents().getSpoolService().getAllSpools();
        List<InputModel> inputs = getComponents().getSpoolService().getAllInputs();
        List<NoteModel> notes = getComponents().getNotesService().getNotes();
        List<PrinterModel> printers = getComponents().getPrintersService().loadPrinters();
        // Each upload gets a new random uuid, which marks the snapshot as a new version. Storing
        // it locally afterwards means a later fetch of this same snapshot shows no uuid change.
        String uuid = UUID.randomUUID().toString();
        // Null lists from the services are replaced by empty lists, so each collection passed to
        // the model is non-null.
        SpoolBaseDao.instance.saveSpoolBase(uuid, materials == null ? new ArrayList<>(0) : materials, spools == null ? new ArrayList<>(0) : spools, inputs == null ? new ArrayList<>(0) : inputs, notes == null ? new ArrayList<>(0) : notes, printers == null ? new ArrayList<>(0) : printers);
        getComponents().getSettingsService().setCloudUuid(uuid);
        // Posted with true in every case, because saveSpoolBase returns no result and gives no
        // signal when no store instance exists.
        EventBus.getDefault().post(new SyncFromLocalEvent(true));
    }

    @Override
    public void applySpoolBaseAsync(@NotNull SpoolBaseModel spoolBaseModel) {
        getComponents().getExecutor().execute(0, new ApplySpoolBaseRunnable(spoolBaseModel));
    }

    @Override
    public void downloadCloudData() {
        getComponents().getExecutor().execute(0, new FetchCloudRunnable());
    }

    @Override
    public void addSpoolBaseOnceListener(@NotNull ValueEventListener listener) {
        // Forwards straight to the DAO on the caller's thread, unlike the three operations that go
        // through the executor.
        SpoolBaseDao.instance.addSpoolBaseOnceListener(listener);
    }

    @Override
    public void removeSpoolBaseListener(@NotNull ValueEventListener listener) {
        SpoolBaseDao.instance.removeSpoolBaseListener(listener);
    }

    @Override
    public void uploadLocalData() {
        getComponents().getExecutor().execute(0, new UploadLocalRunnable());
    }
}
