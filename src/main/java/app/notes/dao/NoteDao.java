/*
 * Declares the note storage operations: batch insert, update and delete of NoteModel rows, listing
 * all notes, clearing, and counting or observing the notes of one spool.
 */
package app.notes.dao;

import androidx.lifecycle.LiveData;

import fr.welveto.app.notes.model.NoteModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface NoteDao {
    @NotNull
    List<Long> insert(@NotNull List<NoteModel> models);

    @NotNull
    List<NoteModel> getAll();

    int delete(@NotNull List<NoteModel> notes);

    void clear();

    @NotNull
    LiveData<List<NoteModel>> getNotesBySpool(long spoolId);

    int update(@NotNull List<NoteModel> models);

    int countBySpool(long spoolId);
}
