/*
 * Tells RecyclerView's DiffUtil how two snapshots of notes relate: items match by uid, contents
 * match by NoteModel equality, and the two list sizes bound the positions DiffUtil asks about.
 * Both lists are kept as passed in for the life of the callback.
 */
package app.notes.diff;

import androidx.recyclerview.widget.DiffUtil;

import fr.welveto.app.notes.model.NoteModel;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class NoteDiffCallback extends DiffUtil.Callback {
    @NotNull
    private final List<NoteModel> oldNotes;
    @NotNull
    private final List<NoteModel> newNotes;

    public NoteDiffCallback(@NotNull List<NoteModel> oldNotes,
                            @NotNull List<NoteModel> newNotes) {
        this.oldNotes = oldNotes;
        this.newNotes = newNotes;
    }

    // Whole notes compare equal
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Relies on NoteModel's equals; DiffUtil calls this only for pairs that areItemsTheSame
        // has already matched.
        return Objects.equals(oldNotes.get(oldItemPosition), newNotes.get(newItemPosition));
    }

    // Notes share the same uid
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Objects.equals makes two notes whose uids are both null count as the same item.
        return Objects.equals(oldNotes.get(oldItemPosition).getUid(), newNotes.get(newItemPosition).getUid());
    }

    // Size of the new list
    @Override
    public int getNewListSize() {
        return newNotes.size();
    }

    // Size of the old list
    @Override
    public int getOldListSize() {
        return oldNotes.size();
    }
}
