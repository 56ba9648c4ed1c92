/*
 * Implements ColorDao against a RoomDatabase using statements built once in the constructor.
 * insertColors and deleteColors each run their adapter inside one transaction, so a batch is
 * either written entirely or rolled back. getAllColors returns LiveData from the database's
 * invalidation tracker. The tracker re-runs the SELECT and maps each cursor row to a ColorModel
 * whenever the colors table changes while the LiveData is observed. The bindings and the cursor
 * mapping all use the column order color, name, uid.
 */
package app.colors.dao;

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

import fr.welveto.app.colors.model.ColorModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ColorDao_Impl implements ColorDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ColorModel> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<ColorModel> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<ColorModel> updateAdapter;

  private final SharedSQLiteStatement clearStatement;

  public ColorDao_Impl(RoomDatabase database) {
    this.database = database;
    // Binds color, name and uid to the three placeholders in that order. A null name or uid is
    // bound as SQL NULL rather than skipped, so positions never shift. With OR REPLACE, a row that
    // conflicts on a unique key is replaced instead of the insert failing.
    this.insertionAdapter = new EntityInsertionAdapter<ColorModel>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `colors` (`color`,`name`,`uid`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorModel value) {
        // getColor() is an int widened to long, so a negative color keeps its sign when stored and
        // sorts before positive ones in getAllColors.
        stmt.bindLong(1, value.getColor());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getUid());
        }
      }
    };
    // Deletes by uid only and ignores the other fields. A model with a null uid binds NULL, and
    // since uid = NULL is never true in SQL, that model deletes nothing.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ColorModel>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `colors` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorModel value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUid());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ColorModel>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `colors` SET `color` = ?,`name` = ?,`uid` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorModel value) {
        stmt.bindLong(1, value.getColor());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getUid());
        }
        if (value.getUid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUid());
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM colors";
        return query;
      }
    };
  }

  /**
   * No type converters are needed, because every column maps directly to an int, String or Long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insertColors(List<ColorModel> colors) {
    // The order matters. assertNotSuspendingTransaction() and beginTransaction() run before the
    // write, and setTransactionSuccessful() is reached only if the adapter returns without
    // throwing. endTransaction() runs in finally on every path, so a throwing insert skips
    // setTransactionSuccessful() but still reaches endTransaction().
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns one row id per input model, in the same order as the list.
      List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(colors);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int deleteColors(List<ColorModel> colors) {
    this.database.assertNotSuspendingTransaction();
    // Same ordering as insertColors: setTransactionSuccessful() is skipped when the delete throws,
    // and endTransaction() always runs.
    this.database.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple returns how many rows were removed in total, so models with unmatched uids
      // add zero, and an empty list yields 0.
      _total += this.deletionAdapter.handleMultiple(colors);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<ColorModel>> getAllColors() {
    final String _sql = "SELECT * FROM colors ORDER BY color ASC";
    // The query has no bind arguments, hence the count of 0. The pooled statement is released in
    // finalize() below once the callable is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means the query is not wrapped in a transaction. The callable runs on Room's
    // query executor each time the colors table is invalidated while observers are active.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"colors"}, false, new Callable<List<ColorModel>>() {
      @Override
      public List<ColorModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ColorDao_Impl.this.database, _statement, false, null);
        try {
          // Column indexes are resolved by name on each run rather than relying on the SELECT *
          // order, and the lookup throws if a column is absent.
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final List<ColorModel> _result = new ArrayList<ColorModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ColorModel _item;
            final int _tmpColor;
            // Example: the row (color -16776961, name NULL, uid 7) becomes ColorModel(-16776961,
            // null, 7L). The isNull checks keep NULL from being read back as 0.
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Long _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            }
            _item = new ColorModel(_tmpColor,_tmpName,_tmpUid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
