/*
 * Result of an insert batch, posted by PrinterRepositoryImpl.addPrinters and handled by the view
 * model's insert handler. Its equality and hashing cover all three fields.
 */
package printer.events;

import fr.welveto.app.printer.model.PrinterModel;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AddPrintersEvent {
    /**
     * True only when the DAO returned generated ids; the repository never sets it otherwise.
     */
    private final boolean success;
    @NotNull
    private final List<PrinterModel> list;
    /**
     * Ids returned by the insert; the repository passes an empty list rather than null on failure.
     */
    @Nullable
    private final List<Long> uids;

    public AddPrintersEvent(boolean success, @NotNull List<PrinterModel> list, @Nullable List<Long> uids) {
        this.success = success;
        this.list = list;
        this.uids = uids;
    }

    public final boolean getSuccess() {
        return success;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddPrintersEvent)) {
            return false;
        }
        AddPrintersEvent other = (AddPrintersEvent) o;
        if (success != other.success) {
            return false;
        }
        if (!Objects.equals(list, other.list)) {
            return false;
        }
        if (!Objects.equals(uids, other.uids)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, success=true gives (1*31 + list hash)*31, then the uids hash is added, or 0
        // when uids is null.
        int result = ((success ? 1 : 0) * 31 + list.hashCode()) * 31;
        return result + (uids == null ? 0 : uids.hashCode());
    }

    @Override
    @NotNull
    public String toString() {
        return "AddPrintersEvent(success=" + success + ", list=" + list + ", uids=" + uids + ")";
    }
}
