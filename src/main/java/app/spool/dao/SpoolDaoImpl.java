/*
 * Stores and reads SpoolModel rows in the SQLite table `spools` through a RoomDatabase. On the way
 * in, each object is turned into bound statement parameters; on the way out, it is rebuilt column
 * by column from a Cursor. The write methods insertAll, update, delete and clear each wrap their
 * work in one transaction on the shared database, while the plain reads run a single query and
 * look up column indexes by name. observeAll and observeById instead return LiveData whose query
 * Room's invalidation tracker reruns whenever `spools` changes. The adapters and the clear
 * statement are built once in the constructor and reused by every call, so each SQL string's
 * placeholder order must stay in step with its bind method and with the SpoolModel constructor
 * order used by the readers.
 */
package app.spool.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import fr.welveto.app.spool.model.SpoolModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no state of its own beyond the database handle and the reusable statement helpers below,
 * so one instance can serve any number of calls as long as the database stays open.
 */
public final class SpoolDaoImpl implements SpoolDao {
  /**
   * Every method goes through this handle: it owns the transactions, creates the cursors for reads
   * and supplies the invalidation tracker behind the LiveData methods.
   */
  private final RoomDatabase __db;

  /**
   * Used only by insertAll. Because its SQL is INSERT OR REPLACE, a row that conflicts with an
   * existing one on a uniqueness constraint is removed and the new row takes its place instead of
   * failing.
   */
  private final EntityInsertionAdapter<SpoolModel> __insertionAdapterOfSpoolModel;

  /**
   * Used only by delete. It keys on uid alone, so every other field of the passed model is ignored
   * when choosing which row to remove.
   */
  private final EntityDeletionOrUpdateAdapter<SpoolModel> __deletionAdapterOfSpoolModel;

  /**
   * Used only by update. It rewrites every column of the row whose uid matches and silently skips
   * rows that would break a constraint.
   */
  private final EntityDeletionOrUpdateAdapter<SpoolModel> __updateAdapterOfSpoolModel;

  /**
   * Backs clear; one statement object is acquired and released per call rather than building a new
   * query string each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * The constructor only stores the database and creates the helper objects; their SQL is supplied
   * through the createQuery overrides, and nothing touches the table until a method is called.
   */
  public SpoolDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpoolModel = new EntityInsertionAdapter<SpoolModel>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders, filled by bind below in this exact order: name is 1, manufacturer
        // 2 and so on, up to uid at 15. Adding or moving a column means changing this list, both
        // bind methods and the cursor readers together.
        return "INSERT OR REPLACE INTO `spools` (`name`,`manufacturer`,`materialId`,`printerId`,`imageUri`,`diameter`,`weight`,`color`,`minTemp`,`maxTemp`,`minBedTemp`,`maxBedTemp`,`price`,`timestamp`,`uid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SpoolModel value) {
        // Nullable text fields take an explicit bindNull so the column holds SQL NULL, which the
        // readers later detect with isNull and turn back into a Java null.
        if (value.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getName());
        }
        if (value.getManufacturer() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getManufacturer());
        }
        // The two id fields are bound without a null branch, so they are always stored as
        // integers.
        statement.bindLong(3, value.getMaterialId());
        statement.bindLong(4, value.getPrinterId());
        if (value.getImageUri() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getImageUri());
        }
        // Floats are widened to double for binding and narrowed back with getFloat when read. For
        // example, a price of 19.99f is stored as 19.989999771118164 and reads back as the same
        // 19.99f, so the round trip keeps the float value.
        statement.bindDouble(6, value.getDiameter());
        // Int-valued fields are bound with bindLong and read back with getInt, so a negative value
        // such as -1 is stored as -1 and returns unchanged.
        statement.bindLong(7, value.getWeight());
        statement.bindLong(8, value.getColor());
        statement.bindLong(9, value.getMinTemp());
        statement.bindLong(10, value.getMaxTemp());
        statement.bindLong(11, value.getMinBedTemp());
        statement.bindLong(12, value.getMaxBedTemp());
        statement.bindDouble(13, value.getPrice());
        statement.bindLong(14, value.getTimestamp());
        // uid is a boxed Long that may be null, so it gets the same null branch as the text
        // fields.
        if (value.getUid() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, value.getUid());
        }
      }
    };
    this.__deletionAdapterOfSpoolModel = new EntityDeletionOrUpdateAdapter<SpoolModel>(__db) {
      @Override
      public String createQuery() {
        // Matches on uid only; the row count this statement reports feeds the total returned by
        // delete.
        return "DELETE FROM `spools` WHERE `uid` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SpoolModel value) {
        // With a null uid the WHERE clause becomes `uid = NULL`, which is never true in SQL, so
        // such a model deletes nothing and adds 0 to the total.
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getUid());
        }
      }
    };
    this.__updateAdapterOfSpoolModel = new EntityDeletionOrUpdateAdapter<SpoolModel>(__db) {
      @Override
      public String createQuery() {
        // Sixteen placeholders: 1 to 15 follow the same column order as the insert, and 16 is the
        // WHERE key. OR IGNORE makes a constraint conflict skip that one row, which then counts 0,
        // instead of aborting the transaction.
        return "UPDATE OR IGNORE `spools` SET `name` = ?,`manufacturer` = ?,`materialId` = ?,`printerId` = ?,`imageUri` = ?,`diameter` = ?,`weight` = ?,`color` = ?,`minTemp` = ?,`maxTemp` = ?,`minBedTemp` = ?,`maxBedTemp` = ?,`price` = ?,`timestamp` = ?,`uid` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SpoolModel value) {
        // Positions 1 to 15 are bound exactly as in the insertion adapter, so the two bind methods
        // must be edited together.
        if (value.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getName());
        }
        if (value.getManufacturer() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getManufacturer());
        }
        statement.bindLong(3, value.getMaterialId());
        statement.bindLong(4, value.getPrinterId());
        if (value.getImageUri() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getImageUri());
        }
        statement.bindDouble(6, value.getDiameter());
        statement.bindLong(7, value.getWeight());
        statement.bindLong(8, value.getColor());
        statement.bindLong(9, value.getMinTemp());
        statement.bindLong(10, value.getMaxTemp());
        statement.bindLong(11, value.getMinBedTemp());
        statement.bindLong(12, value.getMaxBedTemp());
        statement.bindDouble(13, value.getPrice());
        statement.bindLong(14, value.getTimestamp());
        // Binding the same uid into SET and WHERE leaves the key unchanged; the update rewrites
        // the other fourteen columns in place.
        if (value.getUid() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, value.getUid());
        }
        // uid is bound a second time for the WHERE clause
        if (value.getUid() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, value.getUid());
        }
      }
    };
    // A DELETE with no WHERE clause, so it removes every row of `spools` in one statement.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM spools";
        return _query;
      }
    };
  }

  // No type converters are needed by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns one row id for each inserted item, in the order the items were given; the list comes
   * from insertAndReturnIdsList.
   */
  @Override
  public List<Long> insertAll(final List<SpoolModel> items) {
    // Checks, before any database work starts, that the call is not made from inside a suspending
    // Room transaction; the same guard opens every blocking method here.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. If the third of five items throws, the first two
    // inserts are rolled back as well, and nothing from the batch remains.
    __db.beginTransaction();
    try {
      // setTransactionSuccessful() is reached only when the whole batch returns without throwing;
      // endTransaction() in the finally runs on every path, including when an item fails.
      List<Long> _result = __insertionAdapterOfSpoolModel.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads the whole table with no ORDER BY, so the list order is whatever SQLite returns. An empty
   * table gives an empty list, never null.
   */
  @Override
  public List<SpoolModel> getAll() {
    final String _sql = "SELECT * FROM spools";
    // Acquires a pooled query object with zero bind arguments; it must be handed back with
    // release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on this database; false asks for no copied cursor and null passes no
    // cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop, and a missing column makes
      // getColumnIndexOrThrow throw rather than read the wrong data.
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfManufacturer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
      final int _cursorIndexOfMaterialId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
      final int _cursorIndexOfPrinterId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "printerId");
      final int _cursorIndexOfImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
      final int _cursorIndexOfDiameter = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "diameter");
      final int _cursorIndexOfWeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfMinTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minTemp");
      final int _cursorIndexOfMaxTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemp");
      final int _cursorIndexOfMinBedTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minBedTemp");
      final int _cursorIndexOfMaxBedTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxBedTemp");
      final int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      // Presized to the row count so the list does not grow while rows are added.
      final List<SpoolModel> _result = new ArrayList<SpoolModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpName;
        // Only the text columns and uid are checked for NULL; the primitive columns are read
        // directly with no null branch.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpManufacturer;
        if (_cursor.isNull(_cursorIndexOfManufacturer)) {
          _tmpManufacturer = null;
        } else {
          _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
        }
        final long _tmpMaterialId;
        _tmpMaterialId = _cursor.getLong(_cursorIndexOfMaterialId);
        final long _tmpPrinterId;
        _tmpPrinterId = _cursor.getLong(_cursorIndexOfPrinterId);
        final String _tmpImageUri;
        if (_cursor.isNull(_cursorIndexOfImageUri)) {
          _tmpImageUri = null;
        } else {
          _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
        }
        final float _tmpDiameter;
        _tmpDiameter = _cursor.getFloat(_cursorIndexOfDiameter);
        final int _tmpWeight;
        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpMinTemp;
        _tmpMinTemp = _cursor.getInt(_cursorIndexOfMinTemp);
        final int _tmpMaxTemp;
        _tmpMaxTemp = _cursor.getInt(_cursorIndexOfMaxTemp);
        final int _tmpMinBedTemp;
        _tmpMinBedTemp = _cursor.getInt(_cursorIndexOfMinBedTemp);
        final int _tmpMaxBedTemp;
        _tmpMaxBedTemp = _cursor.getInt(_cursorIndexOfMaxBedTemp);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final Long _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        }
        // Arguments follow the same fifteen-column order as the insert; swapping two fields of the
        // same type here would compile but silently store values in the wrong fields on the next
        // write.
        _result.add(new SpoolModel(_tmpName,_tmpManufacturer,_tmpMaterialId,_tmpPrinterId,_tmpImageUri,_tmpDiameter,_tmpWeight,_tmpColor,_tmpMinTemp,_tmpMaxTemp,_tmpMinBedTemp,_tmpMaxBedTemp,_tmpPrice,_tmpTimestamp,_tmpUid));
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, and both happen even when
      // reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of rows actually changed. For three items where one uid is not in the
   * table, the result is 2; a row skipped by OR IGNORE also counts 0.
   */
  @Override
  public int update(final List<SpoolModel> items) {
    __db.assertNotSuspendingTransaction();
    // Starts at 0 and receives the summed count from handleMultiple, so an empty list returns 0.
    int _total = 0;
    __db.beginTransaction();
    try {
      // As in insertAll, setTransactionSuccessful() runs only after every item is processed without
      // an exception, and endTransaction() runs on every path.
      _total +=__updateAdapterOfSpoolModel.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every spool row inside a transaction; the number of deleted rows is not returned.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the try and handed back in the finally, after endTransaction(),
    // so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows went, but that count is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Returns at once without querying. The callable below runs when Room evaluates the LiveData,
   * and again after each write that touches `spools`, so observers receive a fresh full list each
   * time.
   */
  @Override
  public LiveData<List<SpoolModel>> observeAll() {
    final String _sql = "SELECT * FROM spools";
    // The query object is acquired once and shared by every rerun of the callable, so it is only
    // released in finalize below, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only changes to the tables named in this array trigger a rerun; false tells Room not to wrap
    // each run in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"spools"}, false, new Callable<List<SpoolModel>>() {
      @Override
      public List<SpoolModel> call() throws Exception {
        // Builds the list the same way as getAll, but here the cursor is opened anew on every
        // rerun of the callable.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfManufacturer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
          final int _cursorIndexOfMaterialId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
          final int _cursorIndexOfPrinterId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "printerId");
          final int _cursorIndexOfImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
          final int _cursorIndexOfDiameter = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "diameter");
          final int _cursorIndexOfWeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfMinTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minTemp");
          final int _cursorIndexOfMaxTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemp");
          final int _cursorIndexOfMinBedTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minBedTemp");
          final int _cursorIndexOfMaxBedTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxBedTemp");
          final int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final List<SpoolModel> _result = new ArrayList<SpoolModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpManufacturer;
            if (_cursor.isNull(_cursorIndexOfManufacturer)) {
              _tmpManufacturer = null;
            } else {
              _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
            }
            final long _tmpMaterialId;
            _tmpMaterialId = _cursor.getLong(_cursorIndexOfMaterialId);
            final long _tmpPrinterId;
            _tmpPrinterId = _cursor.getLong(_cursorIndexOfPrinterId);
            final String _tmpImageUri;
            if (_cursor.isNull(_cursorIndexOfImageUri)) {
              _tmpImageUri = null;
            } else {
              _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
            }
            final float _tmpDiameter;
            _tmpDiameter = _cursor.getFloat(_cursorIndexOfDiameter);
            final int _tmpWeight;
            _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            final int _tmpMinTemp;
            _tmpMinTemp = _cursor.getInt(_cursorIndexOfMinTemp);
            final int _tmpMaxTemp;
            _tmpMaxTemp = _cursor.getInt(_cursorIndexOfMaxTemp);
            final int _tmpMinBedTemp;
            _tmpMinBedTemp = _cursor.getInt(_cursorIndexOfMinBedTemp);
            final int _tmpMaxBedTemp;
            _tmpMaxBedTemp = _cursor.getInt(_cursorIndexOfMaxBedTemp);
            final float _tmpPrice;
            _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final Long _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            }
            _result.add(new SpoolModel(_tmpName,_tmpManufacturer,_tmpMaterialId,_tmpPrinterId,_tmpImageUri,_tmpDiameter,_tmpWeight,_tmpColor,_tmpMinTemp,_tmpMaxTemp,_tmpMinBedTemp,_tmpMaxBedTemp,_tmpPrice,_tmpTimestamp,_tmpUid));
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays alive because the next rerun needs
          // it.
          _cursor.close();
        }
      }

      // The query is released once the observing callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns how many rows were removed, summed over the items; an item whose uid matches no row,
   * or is null, adds 0.
   */
  @Override
  public int delete(final List<SpoolModel> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    // As with insert and update, one transaction covers the whole list, so a failure partway
    // restores any rows already deleted.
    __db.beginTransaction();
    try {
      // As in insertAll, setTransactionSuccessful() runs only after every item is processed without
      // an exception, and endTransaction() runs on every path.
      _total +=__deletionAdapterOfSpoolModel.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows in `spools`; an empty table gives 0.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM spools";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even for an empty table, so the moveToFirst branch normally runs;
      // the else branch is a fallback that also returns 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The uid is bound once here, so every rerun after a table change looks up the same row. The
   * LiveData emits null while no row has that uid, for example after it is deleted.
   */
  @Override
  public LiveData<SpoolModel> observeById(final long uid) {
    final String _sql = "SELECT * FROM spools WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholder positions start at 1, so the single `?` is position 1.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    // Same invalidation setup as observeAll: any write to `spools` reruns the lookup, even one
    // that changes a different row.
    return __db.getInvalidationTracker().createLiveData(new String[]{"spools"}, false, new Callable<SpoolModel>() {
      @Override
      public SpoolModel call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfManufacturer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
          final int _cursorIndexOfMaterialId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
          final int _cursorIndexOfPrinterId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "printerId");
          final int _cursorIndexOfImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
          final int _cursorIndexOfDiameter = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "diameter");
          final int _cursorIndexOfWeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfMinTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minTemp");
          final int _cursorIndexOfMaxTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemp");
          final int _cursorIndexOfMinBedTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minBedTemp");
          final int _cursorIndexOfMaxBedTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxBedTemp");
          final int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final SpoolModel _result;
          // Only the first matching row is read; if several rows shared the uid, the rest would be
          // ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpManufacturer;
            if (_cursor.isNull(_cursorIndexOfManufacturer)) {
              _tmpManufacturer = null;
            } else {
              _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
            }
            final long _tmpMaterialId;
            _tmpMaterialId = _cursor.getLong(_cursorIndexOfMaterialId);
            final long _tmpPrinterId;
            _tmpPrinterId = _cursor.getLong(_cursorIndexOfPrinterId);
            final String _tmpImageUri;
            if (_cursor.isNull(_cursorIndexOfImageUri)) {
              _tmpImageUri = null;
            } else {
              _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
            }
            final float _tmpDiameter;
            _tmpDiameter = _cursor.getFloat(_cursorIndexOfDiameter);
            final int _tmpWeight;
            _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            final int _tmpMinTemp;
            _tmpMinTemp = _cursor.getInt(_cursorIndexOfMinTemp);
            final int _tmpMaxTemp;
            _tmpMaxTemp = _cursor.getInt(_cursorIndexOfMaxTemp);
            final int _tmpMinBedTemp;
            _tmpMinBedTemp = _cursor.getInt(_cursorIndexOfMinBedTemp);
            final int _tmpMaxBedTemp;
            _tmpMaxBedTemp = _cursor.getInt(_cursorIndexOfMaxBedTemp);
            final float _tmpPrice;
            _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final Long _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            }
            _result = new SpoolModel(_tmpName,_tmpManufacturer,_tmpMaterialId,_tmpPrinterId,_tmpImageUri,_tmpDiameter,_tmpWeight,_tmpColor,_tmpMinTemp,_tmpMaxTemp,_tmpMinBedTemp,_tmpMaxBedTemp,_tmpPrice,_tmpTimestamp,_tmpUid);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released once the observing callable is collected.
      @Override
      protected void finalize() {
        // Same release as in observeAll: the bound statement lives as long as this callable.
        _statement.release();
      }
    });
  }

  /**
   * Blocking single-row lookup that returns null when no row has the given uid.
   */
  @Override
  public SpoolModel getById(final long uid) {
    final String _sql = "SELECT * FROM spools WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The uid is bound before the guard and the query run, and the finally block releases the
    // statement on both the found and not-found paths.
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfManufacturer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
      final int _cursorIndexOfMaterialId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
      final int _cursorIndexOfPrinterId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "printerId");
      final int _cursorIndexOfImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
      final int _cursorIndexOfDiameter = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "diameter");
      final int _cursorIndexOfWeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfMinTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minTemp");
      final int _cursorIndexOfMaxTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemp");
      final int _cursorIndexOfMinBedTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minBedTemp");
      final int _cursorIndexOfMaxBedTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxBedTemp");
      final int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final SpoolModel _result;
      // A missing row leaves the cursor empty, so moveToFirst fails and the else branch returns
      // null instead of throwing.
      if (_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpManufacturer;
        if (_cursor.isNull(_cursorIndexOfManufacturer)) {
          _tmpManufacturer = null;
        } else {
          _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
        }
        final long _tmpMaterialId;
        _tmpMaterialId = _cursor.getLong(_cursorIndexOfMaterialId);
        final long _tmpPrinterId;
        _tmpPrinterId = _cursor.getLong(_cursorIndexOfPrinterId);
        final String _tmpImageUri;
        if (_cursor.isNull(_cursorIndexOfImageUri)) {
          _tmpImageUri = null;
        } else {
          _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
        }
        final float _tmpDiameter;
        _tmpDiameter = _cursor.getFloat(_cursorIndexOfDiameter);
        final int _tmpWeight;
        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpMinTemp;
        _tmpMinTemp = _cursor.getInt(_cursorIndexOfMinTemp);
        final int _tmpMaxTemp;
        _tmpMaxTemp = _cursor.getInt(_cursorIndexOfMaxTemp);
        final int _tmpMinBedTemp;
        _tmpMinBedTemp = _cursor.getInt(_cursorIndexOfMinBedTemp);
        final int _tmpMaxBedTemp;
        _tmpMaxBedTemp = _cursor.getInt(_cursorIndexOfMaxBedTemp);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final Long _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        }
        _result = new SpoolModel(_tmpName,_tmpManufacturer,_tmpMaterialId,_tmpPrinterId,_tmpImageUri,_tmpDiameter,_tmpWeight,_tmpColor,_tmpMinTemp,_tmpMaxTemp,_tmpMinBedTemp,_tmpMaxBedTemp,_tmpPrice,_tmpTimestamp,_tmpUid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every spool whose printerId equals the argument, in no defined order, or an empty list
   * when none match.
   */
  @Override
  public List<SpoolModel> getAllByPrinterId(final long printerId) {
    final String _sql = "SELECT * FROM spools WHERE printerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // printerId is bound as a long into the single placeholder; the column is compared for
    // equality, so 0 matches only rows stored with 0.
    _statement.bindLong(_argIndex, printerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfManufacturer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
      final int _cursorIndexOfMaterialId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "materialId");
      final int _cursorIndexOfPrinterId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "printerId");
      final int _cursorIndexOfImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
      final int _cursorIndexOfDiameter = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "diameter");
      final int _cursorIndexOfWeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfMinTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minTemp");
      final int _cursorIndexOfMaxTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemp");
      final int _cursorIndexOfMinBedTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minBedTemp");
      final int _cursorIndexOfMaxBedTemp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxBedTemp");
      final int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      // Rows are mapped exactly as in getAll, so any change to the column list must be repeated in
      // this loop as well.
      final List<SpoolModel> _result = new ArrayList<SpoolModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpManufacturer;
        if (_cursor.isNull(_cursorIndexOfManufacturer)) {
          _tmpManufacturer = null;
        } else {
          _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
        }
        final long _tmpMaterialId;
        _tmpMaterialId = _cursor.getLong(_cursorIndexOfMaterialId);
        final long _tmpPrinterId;
        _tmpPrinterId = _cursor.getLong(_cursorIndexOfPrinterId);
        final String _tmpImageUri;
        if (_cursor.isNull(_cursorIndexOfImageUri)) {
          _tmpImageUri = null;
        } else {
          _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
        }
        final float _tmpDiameter;
        _tmpDiameter = _cursor.getFloat(_cursorIndexOfDiameter);
        final int _tmpWeight;
        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpMinTemp;
        _tmpMinTemp = _cursor.getInt(_cursorIndexOfMinTemp);
        final int _tmpMaxTemp;
        _tmpMaxTemp = _cursor.getInt(_cursorIndexOfMaxTemp);
        final int _tmpMinBedTemp;
        _tmpMinBedTemp = _cursor.getInt(_cursorIndexOfMinBedTemp);
        final int _tmpMaxBedTemp;
        _tmpMaxBedTemp = _cursor.getInt(_cursorIndexOfMaxBedTemp);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final Long _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        }
        _result.add(new SpoolModel(_tmpName,_tmpManufacturer,_tmpMaterialId,_tmpPrinterId,_tmpImageUri,_tmpDiameter,_tmpWeight,_tmpColor,_tmpMinTemp,_tmpMaxTemp,_tmpMinBedTemp,_tmpMaxBedTemp,_tmpPrice,_tmpTimestamp,_tmpUid));
      }
      return _result;
    } finally {
      // As in getAll, the cursor is closed and the statement released on every path.
      _cursor.close();
      _statement.release();
    }
  }
}
