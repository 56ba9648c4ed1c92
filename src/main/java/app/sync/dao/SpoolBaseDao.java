/*
 * Acts as the single gateway between the sync code and the cloud store that holds the spool base
 * snapshot. Each listener method looks up the CloudStore instance at call time and forwards the
 * listener to it. It returns Unit when the listener was forwarded and null when no store instance
 * exists, so callers can tell whether registration happened. saveSpoolBase bundles a uuid and six
 * collections into one SpoolBaseModel, logs it and writes it.
 */
package app.sync.dao;

import com.google.firebase.database.ValueEventListener;

import app.util.Logger;

import fr.welveto.app.base.persistence.CloudStore;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.notes.model.NoteModel;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.sync.model.SpoolBaseModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpoolBaseDao {
    @NotNull
    public static final SpoolBaseDao instance = new SpoolBaseDao();

    private SpoolBaseDao() {
    }

    @Nullable
    public final Unit addSpoolBaseListener(@NotNull ValueEventListener listener) {
        CloudStore instance = CloudStore.Companion.getInstance();
        if (instance == null) {
            return null;
        }
        instance.addSpoolBaseListener(listener);
        return Unit.INSTANCE;
    }

    @Nullable
    public final Unit removeSpoolBaseListener(@NotNull ValueEventListener listener) {
        CloudStore instance = CloudStore.Companion.getInstance();
        if (instance == null) {
            return null;
        }
        instance.removeSpoolBaseListener(listener);
        return Unit.INSTANCE;
    }

    @Nullable
    public final Unit addSpoolBaseOnceListener(@NotNull ValueEventListener listener) {
        // Goes to the store's once variant of registration, which SyncService uses for a single
        // cloud fetch.
        CloudStore instance = CloudStore.Companion.getInstance();
        if (instance == null) {
            return null;
        }
        instance.addSpoolBaseOnceListener(listener);
        return Unit.INSTANCE;
    }

    public final void saveSpoolBase(@NotNull String uuid, @NotNull List<MaterialModel> materials, @NotNull List<SpoolModel> spools, @NotNull List<InputModel> inputs, @NotNull List<NoteModel> notes, @NotNull List<PrinterModel> printers) {
        SpoolBaseModel spoolBaseModel = new SpoolBaseModel(uuid, materials, spools, inputs, notes, printers);
        Logger.Companion companion = Logger.Companion;
        // The log line embeds the model's full string form, so its content depends on
        // SpoolBaseModel.toString.
        companion.logInfo("SpoolBaseDao", Intrinsics.stringPlus("updateSpoolBase.update to database: ", spoolBaseModel));
        CloudStore instance = CloudStore.Companion.getInstance();
        // When no store instance exists, the snapshot is not written and the caller gets no
        // signal, unlike with the listener methods.
        if (instance != null) {
            instance.saveSpoolBase(spoolBaseModel);
        }
    }
}
