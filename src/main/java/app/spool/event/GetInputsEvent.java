/*
 * Immutable value holding the outcome of fetching the inputs of one spool: a success flag, the
 * input list and the spool they belong to. Both references are required, and equals, hashCode and
 * toString cover all three fields.
 */
package app.spool.event;

import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [GetInputsEvent] represents the result of getting the inputs of a spool.
 * It includes list of inputs,
 * the spool
 * and success status.
 */
public final class GetInputsEvent {

    private final boolean success;
    @NotNull
    private final List<InputModel> list;
    @NotNull
    private final SpoolModel spool;

    public GetInputsEvent(final boolean success, @NotNull final List<InputModel> list, @NotNull final SpoolModel spool) {
        // Both list and spool are checked before any field is set. A null argument therefore
        // throws before the object exists, and hashCode can call both without null guards.
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(spool, "spool");
        this.success = success;
        this.list = list;
        this.spool = spool;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof GetInputsEvent)) {
            return false;
        } else {
            final GetInputsEvent other = (GetInputsEvent) o;
            if (this.success != other.success) {
                return false;
            } else if (!Intrinsics.areEqual(this.list, other.list)) {
                return false;
            } else {
                // Intrinsics.areEqual returns true when both are null and otherwise calls equals
                // on the first, so the result depends on SpoolModel.equals.
                return Intrinsics.areEqual(this.spool, other.spool);
            }
        }
    }

    @Override
    public int hashCode() {
        boolean successFlag = this.success;
        int result = successFlag ? 1 : 0;
        result = result * 31 + this.list.hashCode();
        result = result * 31 + this.spool.hashCode();
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "GetInputsEvent(success=" + this.success + ", list=" + this.list + ", spool=" + this.spool + ")";
    }
}
