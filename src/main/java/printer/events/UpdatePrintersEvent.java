/*
 * Result of an update batch; success is true only when the updated row count equals the number of
 * printers sent. Subscribers read only success.
 */
package printer.events;

import fr.welveto.app.printer.model.PrinterModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class UpdatePrintersEvent {
    private final boolean success;
    @NotNull
    private final List<PrinterModel> printers;
    private final int count;

    public UpdatePrintersEvent(boolean success, @NotNull List<PrinterModel> printers, int count) {
        this.success = success;
        this.printers = printers;
        this.count = count;
    }

    public final boolean getSuccess() {
        return success;
    }
}
