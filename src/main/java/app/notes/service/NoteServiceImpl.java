/*
 * Connects callers to the Room note DAO and reports each outcome to the user. Every call looks up
 * the DAO through the current activity's database, so without an activity getNotes returns null,
 * countNotes returns 0, clearNotes does nothing, and the write methods report failure. addNotes,
 * updateNotes and deleteNotes count as successful only when the DAO's result count equals the list
 * size; they then show a success message or an indefinite failure message through
 * MessageApplication, and they log any exception and show it as a failure. The Async variants wrap
 * add and delete in runnables submitted to the component executor.
 */
package app.notes.service;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseService;
import app.message.MessageApplication;
import app.notes.dao.NoteDao;
import app.settings.event.GetNotesEvent;
import app.util.Logger;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.notes.model.NoteModel;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NoteServiceImpl extends BaseService implements NoteService {
  /**
   * Returns null when there is no current activity or the database cannot be obtained; each caller
   * handles that null in its own way.
   */
  private NoteDao getNoteDao() {
    AppCompatActivity activity = MessageApplication.Companion.getActivity();
    if (activity == null) {
      return null;
    }
    LocalDatabase database = LocalDatabase.Companion.getDatabase(activity);
    return database != null ? database.getNoteDao() : null;
  }

  @Override
  @Nullable
  public List<NoteModel> getNotes() {
    NoteDao noteDao = getNoteDao();
    List<NoteModel> notes;
    if (noteDao == null) {
      notes = null;
    } else {
      notes = noteDao.getAll();
    }
    // The event is posted even when no DAO is available, carrying false and a null list, so
    // subscribers learn about the failure as well.
    EventBus.getDefault().post(new GetNotesEvent(notes != null, notes));
    return notes;
  }

  public void deleteNotes(@NotNull List<NoteModel> notes) {
    try {
      NoteDao noteDao = getNoteDao();
      Integer deletedCount;
      if (noteDao == null) {
        deletedCount = null;
      } else {
        deletedCount = noteDao.delete(notes);
      }
      // Success requires every note to be deleted. For example, 3 notes of which 2 match existing
      // rows give 2 ≠ 3, and the failure message is shown even though the transaction committed
      // those 2 deletions.
      if (deletedCount != null && deletedCount == notes.size()) {
        MessageApplication.Companion companion = MessageApplication.Companion;
        MessageApplication app = companion.getInstance();
        // When no application instance exists, a successful delete ends without showing any
        // message.
        if (app == null) {
          return;
        }
        Application application = companion.getInstance();
        Objects.requireNonNull(application);
        String message = application.getString(R.string.note_delete_success);
        app.showSuccess(message, 0);
        return;
      }
      MessageApplication.Companion companion = MessageApplication.Companion;
      MessageApplication app = companion.getInstance();
      if (app != null) {
        Application application = companion.getInstance();
        Objects.requireNonNull(application);
        String message = application.getString(R.string.note_delete_failure);
        app.showIndefinite(message);
      }
    } catch (Exception exception) {
      Logger.Companion.logError("BaseService", "deleteNotes.exception: ", exception);
      MessageApplication.Companion companion = MessageApplication.Companion;
      MessageApplication app = companion.getInstance();
      if (app != null) {
        Application application = companion.getInstance();
        Objects.requireNonNull(application);
        String message = application.getString(R.string.note_delete_failure);
        app.showIndefinite(message);
      }
    }
  }

  @Override
  public void addNotesAsync(@NotNull List<NoteModel> notes) {
    // The runnable keeps a reference to the caller's list, not a copy, so changes made to the list
    // before it runs are seen by addNotes.
    getComponents().getExecutor().execute(0, new AddNotesRunnable(notes));
  }

  /**
   * Each runnable calls the matching synchronous method on the outer service, which supplies the
   * DAO lookup and the messages.
   */
  private final class AddNotesRunnable implements Runnable {
    @NotNull
    private final List<NoteModel> notes;

    AddNotesRunnable(@NotNull List<NoteModel> notes) {
      this.notes = notes;
    }

    @Override
    public void run() {
      addNotes(notes);
    }
  }

  @Override
  public int countNotes(@NotNull SpoolModel spool) {
    NoteDao noteDao = getNoteDao();
    int count;
    if (noteDao == null) {
      count = 0;
    } else {
      Long uid = spool.getUid();
      // This check and the DAO call sit outside any try block, so a spool without a uid throws to
      // the caller whenever a DAO is available.
      Objects.requireNonNull(uid);
      count = noteDao.countBySpool(uid);
    }
    return count;
  }

  @Override
  public void updateNotes(@NotNull List<NoteModel> notes) {
    try {
      NoteDao noteDao = getNoteDao();
      Integer updatedCount;
      if (noteDao == null) {
        updatedCount = null;
      } else {
        updatedCount = noteDao.update(notes);
      }
      // Notes with a null or unknown uid update nothing, which lowers the count below the list
      // size and leads to the failure message.
      if (updatedCount != null && updatedCount == notes.size()) {
        MessageApplication.Companion companion = MessageApplication.Companion;
        MessageApplication app = companion.getInstance();
        if (app == null) {
          return;
        }
        Application application = companion.getInstance();
        Objects.requireNonNull(application);
        String message = application.getString(R.string.note_update_success);
        app.showSuccess(message, 0);
        return;
      }
      MessageApplication.Companion companion = MessageApplication.Companion;
      MessageApplication app = companion.getInstance();
      if (app != null) {
        Application application = companion.getInstance();
        Objects.requireNonNull(application);
        String message = application.getString(R.string.note_update_failure);
        app.showIndefinite(message);
      }
    } catch (Exception exception) {
      // The log tag is the fixed string "BaseService", not this class's name.
      Logger.Companion.logError("BaseService", "updateNotes.exception: ", exception);
      MessageApplication.Companion companion = MessageApplication.Companion;
      MessageApplication app = companion.getInstance();
      if (app != null) {
        Application application = companion.getInstance();
        Objects.requireNonNull(application);
        String message = application.getString(R.string.note_update_failure);
        app.showIndefinite(message);
      }
    }
  }

  @Override
  public void deleteNotesAsync(@NotNull List<NoteModel> notes) {
    getComponents().getExecutor().execute(0, new DeleteNotesRunnable(notes));
  }

  private final class DeleteNotesRunnable implements Runnable {
    @NotNull
    private final List<NoteModel> notes;

    DeleteNotesRunnable(@NotNull List<NoteModel> notes) {
      this.notes = notes;
    }

    @Override
    public void run() {
      deleteNotes(notes);
    }
  }

  @Override
  public void addNotes(@NotNull List<NoteModel> notes) {
    try {
      NoteDao noteDao = getNoteDao();
      List<Long> insertedIds;
      if (noteDao == null) {
        insertedIds = null;
      } else {
        insertedIds = noteDao.insert(notes);
      }
      // Because the insert uses OR REPLACE, an existing uid still yields one id, so any size
      // mismatch or a missing DAO leads to the failure message.
      if (insertedIds != null && insertedIds.size() == notes.size()) {
        MessageApplication.Companion companion = MessageApplication.Companion;
        MessageApplication app = companion.getInstance();
        if (app != null) {
          Application application = companion.getInstance();
          Objects.requireNonNull(application);
          String message = application.getString(R.string.note_create_success);
          app.showSuccess(message, 0);
        }
      } else {
        MessageApplication.Companion companion = MessageApplication.Companion;
        MessageApplication app = companion.getInstance();
        if (app != null) {
          Application application = companion.getInstance();
          Objects.requireNonNull(application);
          String message = application.getString(R.string.note_create_failure);
          app.showIndefinite(message);
        }
      }
    } catch (Exception exception) {
      // An exception raised inside the DAO transaction arrives here after the rollback, so no note
      // from the list has been stored.
      Logger.Companion.logError("BaseService", "addNotes.exception: ", exception);
      MessageApplication.Companion companion = MessageApplication.Companion;
      MessageApplication app = companion.getInstance();
      if (app != null) {
        Application application = companion.getInstance();
        Objects.requireNonNull(application);
        String message = application.getString(R.string.note_create_failure);
        app.showIndefinite(message);
      }
    }
  }

  @Override
  public void clearNotes() {
    NoteDao noteDao = getNoteDao();
    // Unlike the add, update and delete methods, clearing shows no message and catches no
    // exception.
    if (noteDao != null) {
      noteDao.clear();
    }
  }
}
