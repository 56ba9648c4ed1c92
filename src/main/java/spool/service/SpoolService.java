/*
 * Declares the operations for reading, storing and changing spools and their inputs, and for
 * linking a spool to a printer or removing that link. Lookups return models directly or as
 * observable LiveData. The void operations leave how and when their results arrive to the
 * implementation; in SpoolServiceImpl most of them run on an executor and report back through
 * EventBus events.
 */
package spool.service;

import androidx.lifecycle.LiveData;

import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SpoolService {
    @Nullable
    SpoolModel getSpool(long id);

    @Nullable
    LiveData<SpoolModel> observeSpool(long id);

    @NotNull
    List<SpoolModel> getSpoolsByPrinter(@NotNull PrinterModel printer);

    @Nullable
    List<SpoolModel> getAllSpools();

    int countSpools();

    void saveSpools(@NotNull List<SpoolModel> spools);

    void clearSpools();

    void removeSpools(@NotNull List<SpoolModel> spools);

    void refreshAllSpools();

    void loadSpoolDetails(@NotNull SpoolModel spool);

    /**
     * weights is read by position against the ids that the insert returns, and a null list inserts
     * the spools without any initial input.
     */
    void addSpools(@NotNull List<SpoolModel> spools, @Nullable List<Integer> weights);

    void addInput(@NotNull SpoolModel spool, @Nullable String name, float length, @Nullable String notes);

    void updateInput(@NotNull SpoolModel spool, @NotNull InputModel input, @Nullable String name, float length,
                     @Nullable String notes);

    void deleteInput(@NotNull SpoolModel spool, @NotNull InputModel input);

    void deleteSpoolInputs(@NotNull SpoolModel spool);

    @Nullable
    List<InputModel> getAllInputs();

    @NotNull
    List<InputModel> getInputsForSpool(@NotNull SpoolModel spool);

    void clearInputs();

    void saveInputs(@NotNull List<InputModel> inputs);

    void assignPrinter(@NotNull SpoolModel spool, @NotNull PrinterModel printer);

    void unassignPrinter(@NotNull SpoolModel spool, @NotNull PrinterModel printer);

    void updateSpools(@NotNull List<SpoolModel> spools);
}
