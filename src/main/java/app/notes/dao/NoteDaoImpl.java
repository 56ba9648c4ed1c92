/*
 * Implements NoteDao on a Room database against the notes table, whose columns are label, content,
 * spoolId, timestamp and uid. The constructor builds the statement adapters once. The write
 * methods run them inside a transaction that is marked successful only after the whole batch
 * finishes, so an exception part-way rolls back every note in the list. The read methods map each
 * cursor row to a NoteModel in the same column order. getNotesBySpool returns LiveData that
 * re-runs its query whenever the notes table changes. Every method except getNotesBySpool first
 * calls assertNotSuspendingTransaction before touching the database.
 */
package app.notes.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fr.welveto.app.notes.model.NoteModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unchecked")
public final class NoteDaoImpl implements NoteDao {
  /**
   * Database that every statement runs against; it also supplies the invalidation tracker behind
   * the LiveData in getNotesBySpool.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<fr.welveto.app.notes.model.NoteModel> __insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<fr.welveto.app.notes.model.NoteModel> __deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<fr.welveto.app.notes.model.NoteModel> __updateAdapter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSpoolNotes;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public NoteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a note whose uid matches an existing row overwrites that row instead
    // of failing, so insert also serves as an upsert.
    this.__insertionAdapter = new EntityInsertionAdapter<fr.welveto.app.notes.model.NoteModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `notes` (`label`,`content`,`spoolId`,`timestamp`,`uid`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteModel value) {
        // Label and content are nullable Strings and are bound as SQL NULL when absent; spoolId
        // and timestamp are primitive longs and are bound directly.
        if (value.getLabel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabel());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getSpoolId());
        stmt.bindLong(4, value.getTimestamp());
        // uid is a boxed Long, so a note that has not been stored yet can carry null here.
        if (value.getUid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUid());
        }
      }
    };
    this.__deletionAdapter = new EntityDeletionOrUpdateAdapter<fr.welveto.app.notes.model.NoteModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `notes` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteModel value) {
        // A null uid binds NULL, and in SQL `uid = NULL` matches no row, so such a note deletes
        // nothing and adds 0 to the returned count.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUid());
        }
      }
    };
    this.__updateAdapter = new EntityDeletionOrUpdateAdapter<fr.welveto.app.notes.model.NoteModel>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR IGNORE skips a row whose change would break a constraint instead of aborting
        // the batch, and that row counts as 0 updated.
        return "UPDATE OR IGNORE `notes` SET `label` = ?,`content` = ?,`spoolId` = ?,`timestamp` = ?,`uid` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteModel value) {
        if (value.getLabel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabel());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getSpoolId());
        stmt.bindLong(4, value.getTimestamp());
        if (value.getUid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUid());
        }
        // The uid is bound twice: as the new value in slot 5 and as the match key in slot 6. An
        // update therefore never moves a row to another key, and a note with null uid matches
        // nothing.
        if (value.getUid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUid());
        }
      }
    };
    this.__preparedStmtOfDeleteSpoolNotes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notes WHERE spoolId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notes";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps directly to String, long or Long and needs no
   * type converter.
   */
  @NotNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  @NotNull
  public List<Long> insert(@NotNull final List<NoteModel> models) {
    __db.assertNotSuspendingTransaction();
    // The transaction starts only after the assertion succeeds, and the finally block always ends
    // it.
    __db.beginTransaction();
    try {
      // Returns one row id per input note, in input order, so callers can compare the size of the
      // result with the size of their list.
      List<Long> _result = __insertionAdapter.insertAndReturnIdsList(models);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ending the transaction without setTransactionSuccessful having run rolls back every row
      // inserted so far.
      __db.endTransaction();
    }
  }

  @Override
  @NotNull
  public List<NoteModel> getAll() {
    // Newest notes come first, because rows are ordered by timestamp descending.
    final String _sql = "SELECT * FROM notes ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The two trailing arguments mean the cursor is not copied and no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws,
      // because the order of the columns in SELECT * is not relied on.
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSpoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "spoolId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final List<NoteModel> _result = new ArrayList<NoteModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoteModel _item;
        final String _tmpLabel;
        // A NULL label or content becomes a Java null rather than an empty string.
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final long _tmpSpoolId;
        _tmpSpoolId = _cursor.getLong(_cursorIndexOfSpoolId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final Long _tmpUid;
        // A NULL uid stays null in the model. getLong would return 0, which could not be told
        // apart from a real id.
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        }
        // Constructor arguments follow the order label, content, spoolId, timestamp, uid;
        // reordering them would silently swap fields of the same type.
        _item = new NoteModel(_tmpLabel,_tmpContent,_tmpSpoolId,_tmpTimestamp,_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object is returned to Room's pool even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int delete(@NotNull final List<NoteModel> notes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple adds up the rows affected per note. For example, deleting three notes where
      // one has no stored row returns 2.
      _total +=__deletionAdapter.handleMultiple(notes);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and is released only after
    // the transaction has ended, in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row in notes, whatever its spool; the affected-row count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  @NotNull
  public LiveData<List<NoteModel>> getNotesBySpool(long spoolId) {
    final String _sql = "SELECT * FROM notes WHERE spoolId = ? ORDER BY timestamp DESC";
    // The spool id is bound once here, and the same bound query is reused each time the LiveData
    // re-queries.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, spoolId);
    // The LiveData watches the notes table, so any write to it, including writes for other spools,
    // triggers a fresh run of the callable; false means the query does not run inside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"notes"}, false, new Callable<List<NoteModel>>() {
      @Override
      public List<NoteModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfSpoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "spoolId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final List<NoteModel> _result = new ArrayList<NoteModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteModel _item;
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final long _tmpSpoolId;
            _tmpSpoolId = _cursor.getLong(_cursorIndexOfSpoolId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final Long _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            }
            _item = new NoteModel(_tmpLabel,_tmpContent,_tmpSpoolId,_tmpTimestamp,_tmpUid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is released only when this callable is garbage-collected, because every
      // invalidation re-runs the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int update(@NotNull final List<NoteModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // The result can fall below the list size when a note has a null or unknown uid, or when a
      // row is skipped by OR IGNORE.
      _total +=__updateAdapter.handleMultiple(models);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countBySpool(long spoolId) {
    final String _sql = "SELECT COUNT(*) FROM notes WHERE spoolId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, spoolId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) returns a single row, which moveToFirst reads; the fallback of 0 covers a cursor
      // that has no row.
      if(_cursor.moveToFirst()) {
        return _cursor.getInt(0);
      } else {
        return 0;
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
