/*
 * Immutable value carrying the spool, label and content of a note that is to be created. Equality
 * and hashing cover all three fields, so two events describing the same note for the same spool
 * compare equal.
 */
package app.notes.event;

import fr.welveto.app.spool.model.SpoolModel;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NoteCreatedEvent {
    @NotNull
    private final SpoolModel spool;
    @NotNull
    private final String label;
    @NotNull
    private final String content;

    public NoteCreatedEvent(@NotNull SpoolModel spool, @NotNull String label, @NotNull String content) {
        this.spool = spool;
        this.label = label;
        this.content = content;
    }

    @NotNull
    public final String getContent() {
        return content;
    }

    @NotNull
    public final String getLabel() {
        return label;
    }

    @NotNull
    public final SpoolModel getSpool() {
        return spool;
    }

    /**
     * Fields are compared with Objects.equals in the order spool, label, content, and the method
     * returns at the first difference.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NoteCreatedEvent)) {
            return false;
        }
        NoteCreatedEvent other = (NoteCreatedEvent) o;
        if (!Objects.equals(spool, other.spool)) {
            return false;
        }
        if (!Objects.equals(label, other.label)) {
            return false;
        }
        if (!Objects.equals(content, other.content)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the three field hashes together with a multiplier of 31. For example, hashes 1, 2
        // and 3 give (1*31+2)*31+3 = 1026. The fields are declared non-null, so no null guard is
        // applied.
        return (spool.hashCode() * 31 + label.hashCode()) * 31 + content.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        // The text includes the full content, so a long note produces a long string.
        return "NoteCreatedEvent(spool=" + spool + ", label=" + label + ", content=" + content + ")";
    }
}
