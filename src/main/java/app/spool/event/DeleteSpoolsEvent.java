/*
 * Immutable value holding the outcome of deleting spools: a success flag, the spool list and a
 * deleted count. Only the list is null-checked. equals and hashCode both combine the three fields,
 * so equal objects get equal hashes.
 */
package app.spool.event;

import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [DeleteSpoolsEvent] represents the result of deleting spools.
 * It includes list of spools,
 * number deleted
 * and success status.
 */
public final class DeleteSpoolsEvent {

    private final boolean success;
    @NotNull
    private final List<SpoolModel> list;
    private final int numberDeleted;

    public DeleteSpoolsEvent(final boolean success, @NotNull final List<SpoolModel> list, final int numberDeleted) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.success = success;
        // Keeps the caller's list reference as is, so later changes to that list show up in
        // equals, hashCode and toString.
        this.list = list;
        this.numberDeleted = numberDeleted;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DeleteSpoolsEvent)) {
            return false;
        } else {
            final DeleteSpoolsEvent other = (DeleteSpoolsEvent) o;
            // The boolean is compared first, so differing flags return before any list comparison
            // runs.
            if (this.success != other.success) {
                return false;
            } else if (!Intrinsics.areEqual(this.list, other.list)) {
                return false;
            } else {
                return this.numberDeleted == other.numberDeleted;
            }
        }
    }

    @Override
    public int hashCode() {
        boolean successFlag = this.success;
        int result = successFlag ? 1 : 0;
        result = result * 31 + this.list.hashCode();
        // The count is added directly. Example: success false, an empty list and numberDeleted 3
        // give 0, then 0*31+1=1, then 1*31+3=34.
        result = result * 31 + this.numberDeleted;
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "DeleteSpoolsEvent(success=" + this.success + ", list=" + this.list + ", numberDeleted=" + this.numberDeleted + ")";
    }
}
