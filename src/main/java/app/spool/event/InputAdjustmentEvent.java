/*
 * Immutable value describing one adjustment to an input of a spool: the spool, the input, an int
 * type code and a float value. Spool and input are required, and getters expose all four fields.
 * equals and hashCode both compare the float through its bit pattern, so they agree with each
 * other even for NaN and signed zero.
 */
package app.spool.event;

import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [InputAdjustmentEvent] represents an adjustment of an input of a spool.
 * It includes the spool, the input, the adjustment type and its value.
 */
public final class InputAdjustmentEvent {

    @NotNull
    private final SpoolModel spool;
    @NotNull
    private final InputModel input;
    /**
     * Plain int code whose meaning is not fixed here. No range check is made.
     */
    private final int type;
    private final float value;

    public InputAdjustmentEvent(@NotNull final SpoolModel spool, @NotNull final InputModel input, final int type, final float value) {
        Intrinsics.checkNotNullParameter(spool, "spool");
        Intrinsics.checkNotNullParameter(input, "input");
        this.spool = spool;
        this.input = input;
        this.type = type;
        this.value = value;
    }

    @NotNull
    public final InputModel getInput() {
        return this.input;
    }

    @NotNull
    public final SpoolModel getSpool() {
        return this.spool;
    }

    public final int getType() {
        return this.type;
    }

    public final float getValue() {
        return this.value;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof InputAdjustmentEvent)) {
            return false;
        } else {
            final InputAdjustmentEvent other = (InputAdjustmentEvent) o;
            if (!Intrinsics.areEqual(this.spool, other.spool)) {
                return false;
            } else if (!Intrinsics.areEqual(this.input, other.input)) {
                return false;
            } else if (this.type != other.type) {
                return false;
            } else {
                // Boxing to Float and comparing with equals tests the bits, so NaN equals NaN
                // while 0.0f and -0.0f differ, unlike with the == operator.
                return Intrinsics.areEqual(Float.valueOf(this.value), Float.valueOf(other.value));
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.spool.hashCode();
        result = result * 31 + this.input.hashCode();
        result = result * 31 + this.type;
        // Uses the same bits as equals, so any two events that are equal under the rule above
        // always share a hash.
        result = result * 31 + Float.floatToIntBits(this.value);
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "InputAdjustmentEvent(spool=" + this.spool + ", input=" + this.input + ", type=" + this.type + ", value=" + this.value + ")";
    }
}
