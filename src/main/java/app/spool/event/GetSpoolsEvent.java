/*
 * Immutable value holding the outcome of fetching spools: a success flag, the spool list and a
 * flag telling whether the list was filtered. getList and getSuccess expose the first two, while
 * equals, hashCode and toString use all three fields.
 */
package app.spool.event;

import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [GetSpoolsEvent] represents the result of getting spools.
 * It includes list of spools,
 * whether the list is filtered
 * and success status.
 */
public final class GetSpoolsEvent {

    private final boolean success;
    @NotNull
    private final List<SpoolModel> list;
    private final boolean filtered;

    public GetSpoolsEvent(final boolean success, @NotNull final List<SpoolModel> list, final boolean filtered) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.success = success;
        this.list = list;
        this.filtered = filtered;
    }

    @NotNull
    public final List<SpoolModel> getList() {
        // Returns the stored reference, not a copy. If the list allows changes, changes made
        // through it alter this event's equality and hash.
        return this.list;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof GetSpoolsEvent)) {
            return false;
        } else {
            final GetSpoolsEvent other = (GetSpoolsEvent) o;
            if (this.success != other.success) {
                return false;
            } else if (!Intrinsics.areEqual(this.list, other.list)) {
                return false;
            } else {
                // Reached only when success and list already match.
                return this.filtered == other.filtered;
            }
        }
    }

    @Override
    public int hashCode() {
        boolean successFlag = this.success;
        int result = successFlag ? 1 : 0;
        result = result * 31 + this.list.hashCode();
        // The filtered flag maps to 1 or 0. Example: success true, an empty list and filtered true
        // give 1, then 32, then 32*31+1=993.
        result = result * 31 + (this.filtered ? 1 : 0);
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "GetSpoolsEvent(success=" + this.success + ", list=" + this.list + ", filtered=" + this.filtered + ")";
    }
}
