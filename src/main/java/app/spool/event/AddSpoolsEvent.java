/*
 * Immutable value holding the outcome of adding spools: a success flag, the spool list and an
 * optional list of uids. The constructor rejects a null list. equals and hashCode compare all
 * three fields in the same order, and toString prints them.
 */
package app.spool.event;

import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [AddSpoolsEvent] represents the result of adding spools.
 * It includes list of spools,
 * their uids
 * and success status.
 */
public final class AddSpoolsEvent {

    private final boolean success;
    @NotNull
    private final List<SpoolModel> list;
    @Nullable
    private final List<Long> uids;

    public AddSpoolsEvent(final boolean success, @NotNull final List<SpoolModel> list, @Nullable final List<Long> uids) {
        // Fails at once when list is null, so list.hashCode() below can run without a null check.
        // uids is not checked and may be null.
        Intrinsics.checkNotNullParameter(list, "list");
        this.success = success;
        this.list = list;
        this.uids = uids;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AddSpoolsEvent)) {
            return false;
        } else {
            final AddSpoolsEvent other = (AddSpoolsEvent) o;
            if (this.success != other.success) {
                return false;
            } else if (!Intrinsics.areEqual(this.list, other.list)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.uids, other.uids);
            }
        }
    }

    @Override
    public int hashCode() {
        boolean successFlag = this.success;
        int result = successFlag ? 1 : 0;
        result = result * 31 + this.list.hashCode();
        List<Long> uidList = this.uids;
        // A null uids contributes 0. Example: success true, an empty list and null uids give 1,
        // then 1*31+1=32, then 32*31+0=992.
        result = result * 31 + (uidList == null ? 0 : uidList.hashCode());
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "AddSpoolsEvent(success=" + this.success + ", list=" + this.list + ", uids=" + this.uids + ")";
    }
}
