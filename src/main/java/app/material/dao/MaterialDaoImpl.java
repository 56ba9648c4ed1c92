/*
 * Implements MaterialDao on a Room database over the materials table, whose columns are name,
 * material, density and uid. Write operations use adapters or a shared statement built once in the
 * constructor. Each write runs in its own transaction, which commits only if the statement call
 * returns. Reads acquire a RoomSQLiteQuery, turn each cursor row into a MaterialModel by column
 * index, and close the cursor in finally. observeAll hands a query callable to the invalidation
 * tracker, so the returned LiveData re-runs it after the table changes. Every blocking method
 * first asserts that no suspending transaction is active.
 */
package app.material.dao;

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

import fr.welveto.app.material.model.MaterialModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MaterialDaoImpl implements MaterialDao {
  /**
   * Shared by all adapters, statements and queries below; they all need this same database for
   * their transactions and invalidation.
   */
  private final RoomDatabase db;

  /**
   * Uses INSERT OR REPLACE, so an entity whose uid already exists overwrites that row instead of
   * failing the batch.
   */
  private final EntityInsertionAdapter<MaterialModel> insertionAdapter;

  /**
   * Matches rows by uid only; a null uid binds NULL, and `uid = NULL` is never true in SQL, so
   * such an entity deletes nothing.
   */
  private final EntityDeletionOrUpdateAdapter<MaterialModel> deletionAdapter;

  /**
   * UPDATE OR IGNORE means a row whose new values break a constraint is skipped and counts 0,
   * rather than aborting the whole transaction.
   */
  private final EntityDeletionOrUpdateAdapter<MaterialModel> updateAdapter;

  /**
   * One reusable compiled statement that removes every row; callers must acquire it and release it
   * back after use.
   */
  private final SharedSQLiteStatement clearStatement;

  public MaterialDaoImpl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<MaterialModel>(db) {
      @Override
      public String createQuery() {
        // Placeholder order here must match the bind indexes 1 to 4 in bind() below; reordering
        // one without the other stores values in the wrong columns.
        return "INSERT OR REPLACE INTO `materials` (`name`,`material`,`density`,`uid`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MaterialModel entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        if (entity.getMaterial() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMaterial());
        }
        // Density has no null branch, unlike the text and uid columns; it is always bound as a
        // number.
        statement.bindDouble(3, entity.getDensity());
        if (entity.getUid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getUid());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MaterialModel>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `materials` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MaterialModel entity) {
        if (entity.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getUid());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MaterialModel>(db) {
      @Override
      public String createQuery() {
        // The uid appears twice: once as a SET value and once as the WHERE key, bound at indexes 4
        // and 5.
        return "UPDATE OR IGNORE `materials` SET `name` = ?,`material` = ?,`density` = ?,`uid` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MaterialModel entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getName());
        }
        if (entity.getMaterial() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMaterial());
        }
        statement.bindDouble(3, entity.getDensity());
        if (entity.getUid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getUid());
        }
        // Binds the same uid as the WHERE key, so the matched row keeps its uid while its other
        // columns are rewritten.
        if (entity.getUid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getUid());
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM materials";
        return _query;
      }
    };
  }

  /**
   * Every column maps to a plain SQLite type, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * insertAndReturnIdsList returns the new row ids in the same order as the input list. All rows
   * share one transaction, so a failure on any entity rolls back the earlier ones too.
   */
  @Override
  public List<Long> insert(final List<MaterialModel> list) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // setTransactionSuccessful() is reached only if the adapter call returns; endTransaction() in
      // finally runs either way.
      List<Long> __result = this.insertionAdapter.insertAndReturnIdsList(list);
      this.db.setTransactionSuccessful();
      return __result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<MaterialModel> getAll() {
    // Zero bound arguments; the query is taken from Room's pool and must be released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM materials", 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop; getColumnIndexOrThrow throws if the
      // result lacks a column, for example after a schema change.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMaterial = CursorUtil.getColumnIndexOrThrow(_cursor, "material");
      final int _cursorIndexOfDensity = CursorUtil.getColumnIndexOrThrow(_cursor, "density");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<MaterialModel> _result = new ArrayList<MaterialModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MaterialModel _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpMaterial;
        if (_cursor.isNull(_cursorIndexOfMaterial)) {
          _tmpMaterial = null;
        } else {
          _tmpMaterial = _cursor.getString(_cursorIndexOfMaterial);
        }
        final float _tmpDensity;
        // Density is read as a float, although it is bound as a double on write.
        _tmpDensity = _cursor.getFloat(_cursorIndexOfDensity);
        final Long _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        }
        _item = new MaterialModel(_tmpName,_tmpMaterial,_tmpDensity,_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query returns the pooled statement only once
      // nothing still reads from it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int delete(final List<MaterialModel> list) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple adds up the rows affected by each entity. For three entities where one uid
      // has no row, the total is 1 + 1 + 0 = 2.
      _total += this.deletionAdapter.handleMultiple(list);
      this.db.setTransactionSuccessful();
      return _total;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void clear() {
    this.db.assertNotSuspendingTransaction();
    // _stmt goes back to clearStatement in finally, after endTransaction(), so it is returned even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
    this.db.beginTransaction();
    try {
      // Removes all rows; the affected count is discarded, so the caller cannot tell an empty
      // table from a full one.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.clearStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<MaterialModel>> observeAll() {
    // Acquired once and reused by every re-run of call() below; it is released only in the
    // callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM materials", 0);
    // The table array tells the tracker which table's changes re-run the query. The false argument
    // means Room does not wrap each re-run in a transaction.
    return this.db.getInvalidationTracker().createLiveData(new String[]{"materials"}, false, new Callable<List<MaterialModel>>() {
      @Override
      public List<MaterialModel> call() throws Exception {
        // Room runs this whenever the LiveData is active and the materials table has been
        // invalidated. Each run reads a fresh snapshot through the same bound query.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMaterial = CursorUtil.getColumnIndexOrThrow(_cursor, "material");
          final int _cursorIndexOfDensity = CursorUtil.getColumnIndexOrThrow(_cursor, "density");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final List<MaterialModel> _result = new ArrayList<MaterialModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MaterialModel _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpMaterial;
            if (_cursor.isNull(_cursorIndexOfMaterial)) {
              _tmpMaterial = null;
            } else {
              _tmpMaterial = _cursor.getString(_cursorIndexOfMaterial);
            }
            final float _tmpDensity;
            _tmpDensity = _cursor.getFloat(_cursorIndexOfDensity);
            final Long _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            }
            _item = new MaterialModel(_tmpName,_tmpMaterial,_tmpDensity,_tmpUid);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; releasing _statement would break later re-runs, so
          // finalize releases it instead.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int update(final List<MaterialModel> list) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      int _total = 0;
      // Counts only rows that were actually rewritten. An entity whose uid matches no row, or
      // whose update is ignored, adds 0; two matches out of three give 2.
      _total += this.updateAdapter.handleMultiple(list);
      this.db.setTransactionSuccessful();
      return _total;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public MaterialModel getByUid(final long uid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM materials WHERE uid = ?", 1);
    int _argIndex = 1;
    // SQLite arguments are 1-based, so the single uid goes to index 1.
    _statement.bindLong(_argIndex, uid);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMaterial = CursorUtil.getColumnIndexOrThrow(_cursor, "material");
      final int _cursorIndexOfDensity = CursorUtil.getColumnIndexOrThrow(_cursor, "density");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final MaterialModel _result;
      // Reads only the first row; when no row has this uid, the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpMaterial;
        if (_cursor.isNull(_cursorIndexOfMaterial)) {
          _tmpMaterial = null;
        } else {
          _tmpMaterial = _cursor.getString(_cursorIndexOfMaterial);
        }
        final float _tmpDensity;
        _tmpDensity = _cursor.getFloat(_cursorIndexOfDensity);
        final Long _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        }
        _result = new MaterialModel(_tmpName,_tmpMaterial,_tmpDensity,_tmpUid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
