/*
 * Immutable value pairing an edited note with the spool it belongs to. Only the note has a getter,
 * but equality, hashing and toString all use both fields.
 */
package app.notes.event;

import fr.welveto.app.notes.model.NoteModel;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NoteUpdatedEvent {
    @NotNull
    private final SpoolModel spool;
    @NotNull
    private final NoteModel note;

    public NoteUpdatedEvent(@NotNull SpoolModel spool, @NotNull NoteModel note) {
        this.spool = spool;
        this.note = note;
    }

    @NotNull
    public final NoteModel getNote() {
        return note;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NoteUpdatedEvent)) {
            return false;
        }
        // Two events are equal only when both the spool and the note compare equal.
        NoteUpdatedEvent other = (NoteUpdatedEvent) o;
        if (!Objects.equals(spool, other.spool)) {
            return false;
        }
        if (!Objects.equals(note, other.note)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with a multiplier of 31. For example, a spool hash of 2 and a
        // note hash of 5 give 2*31+5 = 67.
        return spool.hashCode() * 31 + note.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "NoteUpdatedEvent(spool=" + spool + ", note=" + note + ")";
    }
}
