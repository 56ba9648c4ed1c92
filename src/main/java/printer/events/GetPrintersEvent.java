/*
 * Result of a load, posted by PrinterRepositoryImpl.loadPrinters and read by the view model to
 * fill printersData or show an error. On failure the list is empty, not null.
 */
package printer.events;

import fr.welveto.app.printer.model.PrinterModel;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GetPrintersEvent {
    private final boolean success;
    @NotNull
    private final List<PrinterModel> list;

    public GetPrintersEvent(boolean success, @NotNull List<PrinterModel> list) {
        this.success = success;
        this.list = list;
    }

    /**
     * On success these are the DAO's models, with spools already attached by the repository.
     */
    @NotNull
    public final List<PrinterModel> getList() {
        return list;
    }

    public final boolean getSuccess() {
        return success;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GetPrintersEvent)) {
            return false;
        }
        GetPrintersEvent other = (GetPrintersEvent) o;
        if (success != other.success) {
            return false;
        }
        if (!Objects.equals(list, other.list)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the success flag and the list hash; for example, success=false yields just the
        // list's hash code.
        return (success ? 1 : 0) * 31 + list.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "GetPrintersEvent(success=" + success + ", list=" + list + ")";
    }
}
