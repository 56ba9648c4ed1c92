/*
 * Immutable value holding the outcome of fetching one spool: a success flag, the spool and its
 * uid, either of which may be null. Nothing is checked in the constructor. equals treats two null
 * fields as equal, and hashCode counts a null field as 0.
 */
package app.spool.event;

import fr.welveto.app.spool.model.SpoolModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [GetSpoolEvent] represents the result of getting a spool.
 * It includes the spool,
 * its uid
 * and success status.
 */
public final class GetSpoolEvent {

    private final boolean success;
    @Nullable
    private final SpoolModel spoolModel;
    @Nullable
    private final Long uid;

    public GetSpoolEvent(final boolean success, @Nullable final SpoolModel spoolModel, @Nullable final Long uid) {
        this.success = success;
        this.spoolModel = spoolModel;
        this.uid = uid;
    }

    /**
     * Returns null when no spool was stored. Callers must check for null even when success is
     * true, because the constructor does not tie the two together.
     */
    @Nullable
    public final SpoolModel getSpoolModel() {
        return this.spoolModel;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof GetSpoolEvent)) {
            return false;
        } else {
            final GetSpoolEvent other = (GetSpoolEvent) o;
            if (this.success != other.success) {
                return false;
            } else if (!Intrinsics.areEqual(this.spoolModel, other.spoolModel)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.uid, other.uid);
            }
        }
    }

    @Override
    public int hashCode() {
        boolean successFlag = this.success;
        int result = successFlag ? 1 : 0;
        result = result * 31 + (this.spoolModel == null ? 0 : this.spoolModel.hashCode());
        // Example: success true, a null spoolModel and uid 5L give 1, then 31, then 31*31+5=966,
        // since Long.hashCode of 5 is 5.
        result = result * 31 + (this.uid == null ? 0 : this.uid.hashCode());
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "GetSpoolEvent(success=" + this.success + ", spoolModel=" + this.spoolModel + ", uid=" + this.uid + ")";
    }
}
