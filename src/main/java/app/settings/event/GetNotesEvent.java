/*
 * Immutable value object that pairs a success flag with an optional list of notes, with equality,
 * hashing and text form built from both fields.
 */
package app.settings.event;

import fr.welveto.app.notes.model.NoteModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GetNotesEvent {
    private final boolean success;

    @Nullable
    private final List<NoteModel> notes;

    public GetNotesEvent(boolean success, @Nullable List<NoteModel> notes) {
        this.success = success;
        this.notes = notes;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GetNotesEvent)) {
            return false;
        }

        GetNotesEvent o = (GetNotesEvent) other;
        if (this.success != o.success) {
            return false;
        }
        // Intrinsics.areEqual treats two null lists as equal and otherwise defers to the list's
        // equals, so both element order and contents count.
        if (!Intrinsics.areEqual(this.notes, o.notes)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: success true with null notes gives 1 * 31 + 0 = 31, and false with null notes
        // gives 0.
        int result = this.success ? 1 : 0;
        result *= 31;
        List<NoteModel> notes = this.notes;
        return result + (notes == null ? 0 : notes.hashCode());
    }

    @Override
    @NotNull
    public String toString() {
        return "GetNotesEvent(success=" + this.success + ", notes=" + this.notes + ")";
    }
}
