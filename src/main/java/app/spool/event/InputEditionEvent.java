/*
 * Immutable value describing an edit to an input of a spool: the spool and input being edited,
 * plus the new label, type, value and note. Spool and input are required, while the label and note
 * may be null. Every field has a getter. equals, hashCode and toString walk the six fields in
 * declaration order, and equals returns at the first mismatch.
 */
package app.spool.event;

import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [InputEditionEvent] represents an edition of an input.
 * It includes the input, its new label, type, value and note, and the related spool.
 */
public final class InputEditionEvent {

    @NotNull
    private final SpoolModel spool;
    @NotNull
    private final InputModel input;
    /**
     * Null is allowed and kept as is. equals treats two null labels as equal, and hashCode counts
     * a null label as 0.
     */
    @Nullable
    private final String newLabel;
    private final int newType;
    private final float newValue;
    @Nullable
    private final String newNote;

    public InputEditionEvent(@NotNull final SpoolModel spool, @NotNull final InputModel input, @Nullable final String newLabel, final int newType, final float newValue, @Nullable final String newNote) {
        Intrinsics.checkNotNullParameter(spool, "spool");
        // Only spool and input are validated. The four new values are stored without checks.
        Intrinsics.checkNotNullParameter(input, "input");
        this.spool = spool;
        this.input = input;
        this.newLabel = newLabel;
        this.newType = newType;
        this.newValue = newValue;
        this.newNote = newNote;
    }

    @NotNull
    public final InputModel getInput() {
        return this.input;
    }

    @Nullable
    public final String getNewLabel() {
        return this.newLabel;
    }

    @Nullable
    public final String getNewNote() {
        return this.newNote;
    }

    public final int getNewType() {
        return this.newType;
    }

    public final float getNewValue() {
        return this.newValue;
    }

    @NotNull
    public final SpoolModel getSpool() {
        return this.spool;
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof InputEditionEvent)) {
            return false;
        } else {
            final InputEditionEvent other = (InputEditionEvent) o;
            if (!Intrinsics.areEqual(this.spool, other.spool)) {
                return false;
            } else if (!Intrinsics.areEqual(this.input, other.input)) {
                return false;
            } else if (!Intrinsics.areEqual(this.newLabel, other.newLabel)) {
                return false;
            } else if (this.newType != other.newType) {
                // The float is compared by bit pattern through boxed equals, so a NaN newValue
                // still matches another NaN, and 0.0f differs from -0.0f.
                return false;
            } else if (!Intrinsics.areEqual(Float.valueOf(this.newValue), Float.valueOf(other.newValue))) {
                return false;
            } else {
                return Intrinsics.areEqual(this.newNote, other.newNote);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.spool.hashCode();
        result = result * 31 + this.input.hashCode();
        result = result * 31 + (this.newLabel == null ? 0 : this.newLabel.hashCode());
        result = result * 31 + this.newType;
        result = result * 31 + Float.floatToIntBits(this.newValue);
        // Example: spool and input hashing to 1 and 2, null label and note, newType 0 and newValue
        // 0.0f give 1, 33, 1023, 31713, 983103, then 983103*31+0=30476193.
        result = result * 31 + (this.newNote == null ? 0 : this.newNote.hashCode());
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "InputEditionEvent(spool=" + this.spool + ", input=" + this.input + ", newLabel=" + this.newLabel + ", newType=" + this.newType + ", newValue=" + this.newValue + ", newNote=" + this.newNote + ")";
    }
}
