/*
 * Defines printer storage operations: synchronous calls that return data or counts, and Async
 * variants that report only through posted events.
 */
package printer.repository;

import fr.welveto.app.printer.model.PrinterModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PrinterRepository {
    void addPrinters(@NotNull List<PrinterModel> printers);

    @Nullable
    PrinterModel getPrinter(long uid);

    @Nullable
    List<PrinterModel> loadPrinters();

    void loadPrintersAsync();

    void addPrintersAsync(@NotNull List<PrinterModel> printers);

    int updatePrinters(@NotNull List<PrinterModel> printers);

    int deletePrinters(@NotNull List<PrinterModel> printers);

    void clearPrinters();
}
