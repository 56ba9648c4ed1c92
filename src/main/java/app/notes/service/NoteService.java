/*
 * Declares note operations for callers above the DAO: reading all notes, counting the notes of one
 * spool, and adding, updating, deleting or clearing notes, with Async variants for add and delete.
 */
package app.notes.service;

import fr.welveto.app.notes.model.NoteModel;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NoteService {
  @Nullable
  List<NoteModel> getNotes();

  void addNotesAsync(@NotNull List<NoteModel> notes);

  int countNotes(@NotNull SpoolModel spool);

  void updateNotes(@NotNull List<NoteModel> notes);

  void deleteNotesAsync(@NotNull List<NoteModel> notes);

  void addNotes(@NotNull List<NoteModel> notes);

  void clearNotes();
}
