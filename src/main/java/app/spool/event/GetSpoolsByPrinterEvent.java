/*
 * Immutable value holding the outcome of fetching the spools linked to one printer: a success
 * flag, the printer and the spool list. Both references are null-checked in the constructor.
 * equals and hashCode combine the three fields in the order success, printer, list.
 */
package app.spool.event;

import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [GetSpoolsByPrinterEvent] represents the result of getting the spools of a printer.
 * It includes list of spools,
 * the related printer
 * and success status.
 */
public final class GetSpoolsByPrinterEvent {

    private final boolean success;
    @NotNull
    private final PrinterModel printer;
    @NotNull
    private final List<SpoolModel> list;

    public GetSpoolsByPrinterEvent(final boolean success, @NotNull final PrinterModel printer, @NotNull final List<SpoolModel> list) {
        // Printer is checked before list, so when both are null the error names the printer
        // parameter.
        Intrinsics.checkNotNullParameter(printer, "printer");
        Intrinsics.checkNotNullParameter(list, "list");
        this.success = success;
        this.printer = printer;
        this.list = list;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof GetSpoolsByPrinterEvent)) {
            return false;
        } else {
            final GetSpoolsByPrinterEvent other = (GetSpoolsByPrinterEvent) o;
            if (this.success != other.success) {
                return false;
            } else if (!Intrinsics.areEqual(this.printer, other.printer)) {
                return false;
            } else {
                // List equality goes element by element in order, so the same spools in a
                // different order make the events unequal.
                return Intrinsics.areEqual(this.list, other.list);
            }
        }
    }

    @Override
    public int hashCode() {
        boolean successFlag = this.success;
        int result = successFlag ? 1 : 0;
        result = result * 31 + this.printer.hashCode();
        result = result * 31 + this.list.hashCode();
        // Example: success false, a printer hash of 7 and an empty list give 0, then 7, then
        // 7*31+1=218.
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "GetSpoolsByPrinterEvent(success=" + this.success + ", printer=" + this.printer + ", list=" + this.list + ")";
    }
}
