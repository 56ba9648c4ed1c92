/*
 * Lists the printer-table operations: blocking reads of all rows or of one uid, bulk insert,
 * delete and update over printer lists, a full clear, and a LiveData view of every row.
 */
package app.printer.data;

import androidx.lifecycle.LiveData;

import fr.welveto.app.printer.model.PrinterModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PrinterDao {
    @NotNull
    List<PrinterModel> getAll();

    @NotNull
    List<Long> insertAll(@NotNull List<PrinterModel> printers);

    int delete(@NotNull List<PrinterModel> printers);

    int update(@NotNull List<PrinterModel> printers);

    void clear();

    @NotNull
    LiveData<List<PrinterModel>> observeAll();

    @NotNull
    PrinterModel getByUid(long uid);
}
