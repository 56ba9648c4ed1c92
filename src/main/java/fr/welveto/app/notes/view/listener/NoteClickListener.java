package fr.welveto.app.notes.view.listener;

import android.view.View;

import fr.welveto.app.notes.model.NoteModel;

import org.jetbrains.annotations.NotNull;

/**
 * Note click listener
 */
public interface NoteClickListener {

    /**
     * Called when a note has been clicked
     *
     * @param view     View clicked
     * @param note     Clicked note
     * @param position Position of the note
     * @param longClick True for a long press, false for a tap
     */
    void onNoteClicked(@NotNull View view, @NotNull NoteModel note, int position, boolean longClick);
}
