/*
 * Immutable value carrying a new input for a spool: the spool it belongs to, an optional label and
 * note, an int type and a float value. The constructor checks only the spool. Getters return every
 * field, and equals and hashCode compare the five fields in the same order so they stay
 * consistent.
 */
package app.spool.event;

import fr.welveto.app.spool.model.SpoolModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [InputEvent] represents an input of a spool: label, type, value and note.
 */
public final class InputEvent {

    @NotNull
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }
    }

    @NotNull
    private final SpoolModel spool;
    /**
     * May be null. hashCode uses 0 for a null label, and equals matches two nulls.
     */
    @Nullable
    private final String label;
    private final int type;
    private final float value;
    @Nullable
    private final String note;

    public InputEvent(@NotNull final SpoolModel spool, @Nullable final String label, final int type, final float value, @Nullable final String note) {
        Intrinsics.checkNotNullParameter(spool, "spool");
        this.spool = spool;
        this.label = label;
        this.type = type;
        this.value = value;
        this.note = note;
    }

    @Nullable
    public final String getLabel() {
        return this.label;
    }

    @Nullable
    public final String getNote() {
        return this.note;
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
        } else if (!(o instanceof InputEvent)) {
            return false;
        } else {
            final InputEvent other = (InputEvent) o;
            if (!Intrinsics.areEqual(this.spool, other.spool)) {
                return false;
            } else if (!Intrinsics.areEqual(this.label, other.label)) {
                return false;
            } else if (this.type != other.type) {
                return false;
            } else if (!Intrinsics.areEqual(Float.valueOf(this.value), Float.valueOf(other.value))) {
                return false;
            } else {
                // This is the last check, made only after the float value has been compared by bit
                // pattern, so NaN matches NaN and 0.0f differs from -0.0f. The note is compared
                // null-safely, like the label.
                return Intrinsics.areEqual(this.note, other.note);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.spool.hashCode();
        result = result * 31 + (this.label == null ? 0 : this.label.hashCode());
        result = result * 31 + this.type;
        result = result * 31 + Float.floatToIntBits(this.value);
        // Example: spool hash 4, null label, type 2, value 1.0f and null note give 4, then 124,
        // then 3846, then 3846*31+1065353216=1065472442. The next step, 1065472442*31, overflows
        // int and wraps around, as Java int arithmetic allows.
        result = result * 31 + (this.note == null ? 0 : this.note.hashCode());
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "InputEvent(spool=" + this.spool + ", label=" + this.label + ", type=" + this.type + ", value=" + this.value + ", note=" + this.note + ")";
    }
}
