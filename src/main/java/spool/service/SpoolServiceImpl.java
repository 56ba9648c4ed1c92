/*
 * Reads and changes spools and their inputs in the local database, using two ways of working.
 * Reads and bulk saves or clears run on the calling thread. Every other change is wrapped in a
 * Runnable task and queued on the component executor, and that task reports its outcome by posting
 * an event on the default EventBus instead of returning it. Each task that changes inputs or the
 * printer link ends by calling updateSpools, which queues a second task to write the spool and
 * post UpdateSpoolsEvent. Each DAO is looked up again on every use, and a missing application,
 * context or database turns writes into no-ops and reads into null, zero or empty results.
 */
package spool.service;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.base.ApplicationImpl;
import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;

import app.base.BaseService;
import app.message.MessageApplication;
import app.util.Logger;
import app.material.dao.MaterialDao;
import app.printer.data.PrinterDao;
import app.spool.dao.InputDao;
import app.spool.dao.SpoolDao;
import app.spool.diff.FilamentCalculator;
import app.spool.event.AddSpoolsEvent;
import app.spool.event.DeleteSpoolsEvent;
import app.spool.event.GetInputsEvent;
import app.spool.event.GetSpoolEvent;
import app.spool.event.GetSpoolsByPrinterEvent;
import app.spool.event.GetSpoolsEvent;
import app.spool.event.UpdateSpoolsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Has no instance fields, so nothing is cached between calls; all state lives in the database and
 * in the SpoolModel objects that callers pass in and that tasks change in place.
 */
public final class SpoolServiceImpl extends BaseService implements SpoolService {

    // -------------------------------------
    // Tasks
    // -------------------------------------

    private final class LoadSpoolDetailsTask implements Runnable {
        private final @NotNull SpoolModel spool;

        public LoadSpoolDetailsTask(@NotNull SpoolModel spool) {
            super();
            this.spool = spool;
        }

        /**
         * Fills the spool in place with its material, inputs, notes count and printer, then posts
         * GetSpoolEvent with success always true. A material or printer that can't be found
         * therefore shows up as a null field, not as a failure.
         */
        @Override
        public void run() {
            spool.setMaterial(getComponents().getMaterialsService().findById(spool.getMaterialId()));
            spool.setInputs(getComponents().getSpoolService().getInputsForSpool(spool));
            spool.setNotesCount(getComponents().getNotesService().countNotes(spool));

            final long printerId = spool.getPrinterId();
            // A negative printer id means no printer (UnassignPrinterTask writes -1), so the
            // lookup is skipped and the printer field keeps whatever value it already had.
            if (printerId >= 0)
                spool.setPrinter(printerDao() == null ? null : printerDao().getByUid(spool.getPrinterId()));

            final GetSpoolEvent event = new GetSpoolEvent(true, spool, spool.getUid());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Reloads every spool row and attaches only its material and printer; inputs and notes counts
     * are not filled here, unlike in LoadSpoolDetailsTask and getSpoolsByPrinter.
     */
    private final class RefreshAllSpoolsTask implements Runnable {
        public RefreshAllSpoolsTask() {
            super();
        }

        @Override
        public void run() {
            final List<SpoolModel> spools = spoolDao() == null ? null : spoolDao().getAll();

            if (spools != null) {
                for (final SpoolModel spool : spools) {
                    spool.setMaterial(materialDao() == null ? null : materialDao().getByUid(spool.getMaterialId()));

                    final long printerId = spool.getPrinterId();
                    if (printerId >= 0)
                        spool.setPrinter(printerDao() == null ? null : printerDao().getByUid(spool.getPrinterId()));
                }
            }

            // When the DAO is unavailable, spools is null and the event reports failure with an
            // empty list instead of null, so subscribers can iterate it either way.
            final GetSpoolsEvent event = new GetSpoolsEvent(
                    spools != null,
                    spools == null ? new ArrayList<>(0) : spools,
                    false);
            EventBus.getDefault().post(event);
        }
    }

    private final class RemoveSpoolsTask implements Runnable {
        private final @NotNull List<SpoolModel> spools;

        public RemoveSpoolsTask(@NotNull List<SpoolModel> spools) {
            super();
            this.spools = spools;
        }

        @Override
        public void run() {
            final int deleted = spoolDao() == null ? 0 : spoolDao().delete(spools);
            // Success requires every spool to be deleted: removing 3 spools with 2 rows deleted
            // posts false with a count of 2. An empty list gives 0 == 0 and reports success.
            final DeleteSpoolsEvent event = new DeleteSpoolsEvent(deleted == spools.size(), spools, deleted);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Runs updateSpoolsNow on the executor; every input and printer task here ends by queuing this
     * task.
     */
    private final class UpdateSpoolsTask implements Runnable {
        private final @NotNull List<SpoolModel> spools;

        public UpdateSpoolsTask(@NotNull List<SpoolModel> spools) {
            super();
            this.spools = spools;
        }

        @Override
        public void run() {
            updateSpoolsNow(spools);
        }
    }

    private final class DeleteSpoolInputsTask implements Runnable {
        private final @NotNull SpoolModel spool;

        public DeleteSpoolInputsTask(@NotNull SpoolModel spool) {
            super();
            this.spool = spool;
        }

        @Override
        public void run() {
            // A null uid can't key the delete, so the task goes straight to the spool update.
            if (spool.getUid() != null) {
                try {
                    final Integer result = inputDao() == null ? null : inputDao()
                            .deleteBySpoolId(spool.getUid());

                    // result is null when the input DAO is unavailable, and the update below still
                    // runs in that case.
                    Logger.Companion.logVerbose("SpoolService", "refill spool.delete inputs for " + "spool: result=" + result);
                } catch (Exception e) {
                    Logger.Companion.logError("SpoolService", "refill spool.delete inputs for spool: exception:", e);
                    // The refill failed: the spool is not re-saved and the update reports failure.
                    EventBus.getDefault().post(new UpdateSpoolsEvent(false, CollectionsKt.listOf(spool), 0));
                    return;
                }
            }

            // updateSpools only queues another task, so the UpdateSpoolsEvent arrives after this
            // task has returned, not during it.
            updateSpools(CollectionsKt.listOf(spool));
        }
    }

    private final class DeleteInputTask implements Runnable {
        private final @NotNull SpoolModel spool;
        private final @NotNull InputModel input;

        public DeleteInputTask(@NotNull SpoolModel spool, @NotNull InputModel input) {
            super();
            this.spool = spool;
            this.input = input;
        }

        @Override
        public void run() {
            // When the input DAO is unavailable, the delete is skipped without notice, yet the
            // spool is still re-saved and an update event still follows.
            if (inputDao() != null) {
                inputDao().deleteInput(input);
            }

            updateSpools(CollectionsKt.listOf(spool));
        }
    }

    private final class UpdateInputTask implements Runnable {
        private final @NotNull SpoolModel spool;
        private final @NotNull InputModel input;
        private final @Nullable String name;
        /**
         * Holds the value that updateInput receives as length.
         */
        private final float weight;
        private final @Nullable String notes;

        public UpdateInputTask(
                @NotNull SpoolModel spool, @NotNull InputModel input, @Nullable String name, float weight,
                @Nullable String notes) {
            super();
            this.spool = spool;
            this.input = input;
            this.name = name;
            this.weight = weight;
            this.notes = notes;
        }

        @Override
        public void run() {
            // Carries over the stored input's uid and timestamp, so only the spool id, name,
            // amount and notes differ from the input being replaced.
            final InputModel newInput = new InputModel(
                    spool.getUid(), name, weight, notes, input.getTimestamp(), input.getUid());

            if (inputDao() != null) {
                inputDao().updateInput(newInput);
            }

            updateSpools(CollectionsKt.listOf(spool));
        }
    }

    private final class AddInputTask implements Runnable {
        private final @NotNull SpoolModel spool;
        private final @Nullable String name;
        /**
         * Holds the value that addInput receives as length.
         */
        private final float weight;
        private final @Nullable String notes;

        public AddInputTask(@NotNull SpoolModel spool, @Nullable String name, float weight,
                            @Nullable String notes) {
            super();
            this.spool = spool;
            this.name = name;
            this.weight = weight;
            this.notes = notes;
        }

        @Override
        public void run() {
            // The uid is left null and the timestamp is taken when the task runs, not when
            // addInput was called.
            final InputModel newInput = new InputModel(
                    spool.getUid(), name, weight, notes, System.currentTimeMillis(), null);

            if (inputDao() != null) {
                inputDao().insertInput(newInput);
            }

            updateSpools(CollectionsKt.listOf(spool));
        }
    }

    private final class AddSpoolsTask implements Runnable {
        private final @NotNull List<SpoolModel> spools;
        private final @Nullable List<Integer> weights;

        public AddSpoolsTask(
                @NotNull List<SpoolModel> spools,
                @Nullable List<Integer> weights) {
            super();
            this.spools = spools;
            this.weights = weights;
        }

        @Override
        public void run() {
            final List<Long> insertedSpoolIds = spoolDao() == null ? null : spoolDao()
                    .insertAll(spools);

            if (insertedSpoolIds != null && weights != null) {
                final Application application = MessageApplication.Companion.getInstance();
                // This check runs only once ids and weights both exist, so a missing application
                // throws here only when initial inputs are to be written.
                Objects.requireNonNull(application);

                // Each inserted spool with a positive initial weight gets a first input for that amount.
                for (final long spoolId : insertedSpoolIds) {
                    // The weight is found by the id's position in the returned list, so weights
                    // must line up with spools and have at least as many entries as there are ids.
                    // For example, ids [7, 8] with weights [500, 0] give spool 7 an input and skip
                    // spool 8.
                    final int initialWeightGr = weights.get(insertedSpoolIds.indexOf(spoolId));
                    if (initialWeightGr <= 0)
                        continue;

                    // Reads the stored spool by its new id to get the diameter and material id for
                    // the length calculation; if the spool or its material can't be found, that
                    // spool gets no initial input.
                    final SpoolModel spool = spoolDao() == null ? null : spoolDao()
                            .getById(spoolId);
                    if (spool == null)
                        continue;

                    final MaterialModel material = materialDao() == null ? null : materialDao()
                            .getByUid(spool.getMaterialId());
                    if (material == null)
                        continue;

                    // The weight in grams is turned into a length from the spool's diameter and
                    // the material's density, and the input stores that length, not the grams.
                    final float initialLength = FilamentCalculator.INSTANCE.lengthFromWeight(
                            initialWeightGr, spool.getDiameter(), material.getDensity());
                    // The same localized string fills both the name and the notes of the initial
                    // input.
                    final InputModel input = new InputModel(spoolId,
                            application.getString(R.string.spool_initial_input),
                            initialLength, application.getString(R.string.spool_initial_input),
                            System.currentTimeMillis(), null);

                    final InputDao dao = inputDao();
                    if (dao == null)
                        continue;
                    dao.insertInput(input);
                }
            }

            // Success only means at least one id came back; failing to write initial inputs does
            // not change it.
            final AddSpoolsEvent event = new AddSpoolsEvent(
                    insertedSpoolIds != null && !insertedSpoolIds.isEmpty(),
                    spools,
                    insertedSpoolIds);
            final EventBus bus = EventBus.getDefault();
            bus.post(event);
        }
    }

    private final class AssignPrinterTask implements Runnable {
        private final @NotNull SpoolModel spool;
        private final @NotNull PrinterModel printer;

        public AssignPrinterTask(@NotNull SpoolModel spool, @NotNull PrinterModel printer) {
            super();
            this.spool = spool;
            this.printer = printer;
        }

        @NotNull
        public final SpoolModel getSpool() {
            return spool;
        }

        @Override
        public void run() {
            // A printer without a uid is ignored: the spool stays unchanged and no event is
            // posted.
            if (printer.getUid() != null) {
                spool.setPrinterId(printer.getUid());

                updateSpools(CollectionsKt.listOf(spool));
            }
        }
    }

    private final class UnassignPrinterTask implements Runnable {
        private final @NotNull SpoolModel spool;
        private final @NotNull PrinterModel printer;

        public UnassignPrinterTask(@NotNull SpoolModel spool, @NotNull PrinterModel printer) {
            super();
            this.spool = spool;
            this.printer = printer;
        }

        @Override
        public void run() {
            // -1 is the no-printer value that the printerId >= 0 checks in the loading tasks skip.
            spool.setPrinterId(-1L);

            updateSpools(CollectionsKt.listOf(spool));
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * Each of these four getters resolves the application, its context and the database again on
     * every call, and returns null if any step is missing. Callers test the result and then call
     * the getter again, so a single statement may look up the database twice.
     */
    private InputDao inputDao() {
        final Application app = ApplicationImpl.Companion.getInstance();
        final Context context = app == null ? null : app.getApplicationContext();
        if (context == null)
            return null;

        final LocalDatabase database = LocalDatabase.Companion.getDatabase(context);
        return database == null ? null : database.getInputDao();
    }

    private MaterialDao materialDao() {
        final Application app = ApplicationImpl.Companion.getInstance();
        final Context context = app == null ? null : app.getApplicationContext();
        if (context == null)
            return null;

        final LocalDatabase database = LocalDatabase.Companion.getDatabase(context);
        return database == null ? null : database.getMaterialDao();
    }

    private PrinterDao printerDao() {
        final Application app = ApplicationImpl.Companion.getInstance();
        final Context context = app == null ? null : app.getApplicationContext();
        if (context == null)
            return null;

        final LocalDatabase database = LocalDatabase.Companion.getDatabase(context);
        return database == null ? null : database.getPrinterDao();
    }

    private SpoolDao spoolDao() {
        final Application app = ApplicationImpl.Companion.getInstance();
        final Context context = app == null ? null : app.getApplicationContext();
        if (context == null)
            return null;

        final LocalDatabase database = LocalDatabase.Companion.getDatabase(context);
        return database == null ? null : database.getSpoolDao();
    }

    @Override
    public void assignPrinter(@NotNull SpoolModel spool, @NotNull PrinterModel printer) {
        // Returns as soon as the task is queued; the spool's printer id changes later on the
        // executor thread.
        getComponents().getExecutor().execute(0, new AssignPrinterTask(spool, printer));
    }

    /**
     * Runs on the calling thread and posts no event; nothing is written when the DAO is
     * unavailable.
     */
    @Override
    public void saveInputs(@NotNull List<InputModel> inputs) {
        if (inputDao() != null) {
            inputDao().insertAll(inputs);
        }
    }

    @Override
    public void deleteSpoolInputs(@NotNull SpoolModel spool) {
        getComponents().getExecutor().execute(0, new DeleteSpoolInputsTask(spool));
    }

    @Override
    public void updateInput(@NotNull SpoolModel spool, @NotNull InputModel input, @Nullable String name, float weight,
                            @Nullable String notes) {
        getComponents().getExecutor().execute(0, new UpdateInputTask(spool, input, name, weight, notes));
    }

    @Override
    public void removeSpools(@NotNull List<SpoolModel> spools) {
        getComponents().getExecutor().execute(0, new RemoveSpoolsTask(spools));
    }

    /**
     * Synchronous counterpart of updateSpools, public here but not part of SpoolService. Success
     * requires the count to equal the list size: 2 spools with 1 row updated report false with 1,
     * and an unavailable DAO gives 0.
     */
    public int updateSpoolsNow(@NotNull List<SpoolModel> spools) {
        final int updated = spoolDao() == null ? 0 : spoolDao().update(spools);
        final UpdateSpoolsEvent event = new UpdateSpoolsEvent(
                updated == spools.size(), spools, updated);
        EventBus.getDefault().post(event);
        return updated;
    }

    @Override
    public void addSpools(@NotNull List<SpoolModel> spools, @Nullable List<Integer> weights) {
        getComponents().getExecutor().execute(0, new AddSpoolsTask(spools, weights));
    }

    @Override
    public @Nullable
    LiveData<SpoolModel> observeSpool(long uid) {
        // Returns null instead of LiveData when the DAO is unavailable, so observers must check
        // before subscribing.
        return spoolDao() == null ? null : spoolDao().observeById(uid);
    }

    @Override
    public @Nullable
    List<InputModel> getAllInputs() {
        return inputDao() == null ? null : inputDao().getAll();
    }

    @Override
    public void unassignPrinter(@NotNull SpoolModel spool, @NotNull PrinterModel printer) {
        getComponents().getExecutor().execute(0, new UnassignPrinterTask(spool, printer));
    }

    @Override
    public void deleteInput(@NotNull SpoolModel spool, @NotNull InputModel input) {
        getComponents().getExecutor().execute(0, new DeleteInputTask(spool, input));
    }

    /**
     * Runs entirely on the calling thread, yet also posts its result as GetSpoolsByPrinterEvent.
     * Each spool gets its material, inputs and notes count, plus the passed printer object itself
     * rather than a reloaded copy.
     */
    @Override
    public @NotNull List<SpoolModel> getSpoolsByPrinter(@NotNull PrinterModel printer) {
        final List<SpoolModel> spools;
        if (printer.getUid() != null) {
            spools = spoolDao() == null ? null : spoolDao().getAllByPrinterId(printer.getUid());

            if (spools != null) {
                for (final SpoolModel spool : spools) {
                    spool.setMaterial(getComponents().getMaterialsService()
                            .findById(spool.getMaterialId()));

                    spool.setInputs(getComponents().getSpoolService()
                            .getInputsForSpool(spool));

                    spool.setNotesCount(getComponents().getNotesService()
                            .countNotes(spool));

                    spool.setPrinter(printer);
                }
            }

            final GetSpoolsByPrinterEvent event = new GetSpoolsByPrinterEvent(
                    spools != null, printer, spools == null ? new ArrayList<>(0) : spools);
            EventBus.getDefault().post(event);
        } else {
            // A printer without a uid can't be queried, so a failure event with an empty list is
            // posted.
            spools = null;

            final GetSpoolsByPrinterEvent event = new GetSpoolsByPrinterEvent(
                    false, printer, new ArrayList<>(0));
            EventBus.getDefault().post(event);
        }

        // Callers always get a list, because a null from the DAO becomes an empty list here, just
        // as it does in the event.
        if (spools == null)
            return new ArrayList<>(0);

        return spools;
    }

    @Override
    public int countSpools() {
        // Also returns 0 when the DAO is unavailable, which callers can't tell apart from having
        // no spools.
        return spoolDao() == null ? 0 : spoolDao().count();
    }

    @Override
    public void loadSpoolDetails(@NotNull SpoolModel spool) {
        getComponents().getExecutor().execute(0, new LoadSpoolDetailsTask(spool));
    }

    @Override
    public void clearInputs() {
        if (inputDao() != null) {
            inputDao().clear();
        }
    }

    @Override
    public @Nullable
    List<SpoolModel> getAllSpools() {
        // Returns raw rows without material or printer attached, and null when the DAO is
        // unavailable, unlike the empty list that getSpoolsByPrinter returns.
        return spoolDao() == null ? null : spoolDao().getAll();
    }

    @Override
    public void addInput(@NotNull SpoolModel spool, @Nullable String name, float length, @Nullable String notes) {
        getComponents().getExecutor().execute(0, new AddInputTask(spool, name, length, notes));
    }

    @Override
    public void refreshAllSpools() {
        getComponents().getExecutor().execute(0, new RefreshAllSpoolsTask());
    }

    @Override
    public void clearSpools() {
        // Synchronous and posts no event, like saveSpools and clearInputs.
        if (spoolDao() != null) {
            spoolDao().clear();
        }
    }

    /**
     * Returns at once; the outcome arrives later as the UpdateSpoolsEvent posted by
     * updateSpoolsNow.
     */
    @Override
    public void updateSpools(@NotNull List<SpoolModel> spools) {
        getComponents().getExecutor().execute(0, new UpdateSpoolsTask(spools));
    }

    @Override
    public void saveSpools(@NotNull List<SpoolModel> spools) {
        if (spoolDao() != null) {
            spoolDao().insertAll(spools);
        }
    }

    @Override
    public @Nullable
    SpoolModel getSpool(long uid) {
        return spoolDao() == null ? null : spoolDao().getById(uid);
    }

    /**
     * Looks up the database through MessageApplication rather than through the DAO getters, and
     * throws NullPointerException when the spool has no uid. It posts GetInputsEvent with success
     * true even when the database was unavailable and the list is empty, then returns a mutable
     * copy that callers can change without touching the list carried by the event.
     */
    @Override
    public @NotNull
    List<InputModel> getInputsForSpool(@NotNull SpoolModel spool) {
        final Application application = MessageApplication.Companion.getInstance();
        if (application == null)
            return new ArrayList<>(0);

        final LocalDatabase database = LocalDatabase.Companion.getDatabase(application);
        List<InputModel> inputs = null;
        if (database != null) {
            final InputDao dao = database.getInputDao();
            if (dao != null) {
                inputs = dao.getBySpoolId(Objects.requireNonNull(spool.getUid()));
            }
        }
        if (inputs == null)
            inputs = new ArrayList<>(0);

        final GetInputsEvent event = new GetInputsEvent(true, inputs, spool);
        EventBus.getDefault().post(event);

        return CollectionsKt.toMutableList(inputs);
    }
}
