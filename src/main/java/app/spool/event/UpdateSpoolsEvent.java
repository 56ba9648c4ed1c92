/*
 * Immutable value holding the outcome of updating spools: a success flag, the spool list and an
 * updated count. Only the list is null-checked, and the count may hold any int. equals, hashCode
 * and toString cover all three fields.
 */
package app.spool.event;

import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [UpdateSpoolsEvent] represents the result of updating spools.
 * It includes list of spools,
 * number updated
 * and success status.
 */
public final class UpdateSpoolsEvent {

    private final boolean success;
    @NotNull
    private final List<SpoolModel> list;
    private final int numberUpdated;

    public UpdateSpoolsEvent(final boolean success, @NotNull final List<SpoolModel> list, final int numberUpdated) {
        // Throws before any field is set when list is null, which lets hashCode call
        // list.hashCode() without a guard.
        Intrinsics.checkNotNullParameter(list, "list");
        this.success = success;
        this.list = list;
        this.numberUpdated = numberUpdated;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof UpdateSpoolsEvent)) {
            return false;
        } else {
            final UpdateSpoolsEvent other = (UpdateSpoolsEvent) o;
            if (this.success != other.success) {
                return false;
            } else if (!Intrinsics.areEqual(this.list, other.list)) {
                return false;
            } else {
                // Counts must match exactly; a negative count is compared like any other int.
                return this.numberUpdated == other.numberUpdated;
            }
        }
    }

    @Override
    public int hashCode() {
        boolean successFlag = this.success;
        int result = successFlag ? 1 : 0;
        result = result * 31 + this.list.hashCode();
        // Example: success true, an empty list and numberUpdated 2 give 1, then 32, then
        // 32*31+2=994.
        result = result * 31 + this.numberUpdated;
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "UpdateSpoolsEvent(success=" + this.success + ", list=" + this.list + ", numberUpdated=" + this.numberUpdated + ")";
    }
}
