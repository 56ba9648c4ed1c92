/*
 * Result of a delete batch; success is true only when the number of deleted rows matched the list
 * size. Only success is exposed to subscribers.
 */
package printer.events;

import fr.welveto.app.printer.model.PrinterModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DeletePrintersEvent {
    private final boolean success;
    @NotNull
    private final List<PrinterModel> printers;
    private final int count;

    public DeletePrintersEvent(boolean success, @NotNull List<PrinterModel> printers, int count) {
        this.success = success;
        this.printers = printers;
        this.count = count;
    }

    public final boolean getSuccess() {
        return success;
    }
}
