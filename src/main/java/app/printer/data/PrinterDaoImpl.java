/*
 * Implements PrinterDao over a RoomDatabase and its printers table. The constructor builds one
 * insert, one delete and one update adapter plus a reusable clear statement. Each write method
 * runs inside a transaction that rolls back unless it finishes. Reads run SELECT queries through
 * DBUtil.query and turn each row's five columns into a PrinterModel. observeAll hands the same row
 * mapping to Room's invalidation tracker, so its LiveData recomputes when printers changes. Each
 * blocking method calls assertNotSuspendingTransaction before it runs its query or transaction.
 */
package app.printer.data;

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

import fr.welveto.app.printer.model.PrinterModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class PrinterDaoImpl implements PrinterDao {
    /**
     * Every adapter, statement and query below is bound to this database, which also owns the
     * transactions and the invalidation tracker.
     */
    private final RoomDatabase database;

    /**
     * Because of INSERT OR REPLACE, a row that hits a uniqueness conflict replaces the stored row
     * instead of failing the batch.
     */
    private final EntityInsertionAdapter<PrinterModel> insertionAdapter;

    /**
     * Deletes one row per entity, matched on uid.
     */
    private final EntityDeletionOrUpdateAdapter<PrinterModel> deletionAdapter;

    /**
     * Rewrites every column of the row whose uid matches the entity's uid.
     */
    private final EntityDeletionOrUpdateAdapter<PrinterModel> updateAdapter;

    /**
     * Compiled once and reused across clear() calls through acquire and release.
     */
    private final SharedSQLiteStatement clearStatement;

    public PrinterDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PrinterModel>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `printers` (`name`,`manufacturer`,`spoolAmount`,`imageUri`,`uid`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PrinterModel value) {
                // Each nullable field goes to bindNull when null and to bindString or bindLong otherwise. Its index
                // follows the column list in createQuery.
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
                // spoolAmount is a primitive int, so it has no null branch and is widened to long
                // for binding.
                statement.bindLong(3, value.getSpoolAmount());
                if (value.getImageUri() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getImageUri());
                }
                if (value.getUid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getUid());
                }
            }
        };
        // A null uid binds NULL, and uid = NULL matches no row in SQL, so such an entity deletes
        // nothing and adds 0 to the count.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PrinterModel>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `printers` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PrinterModel value) {
                if (value.getUid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getUid());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PrinterModel>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR IGNORE skips a row whose update would break a constraint instead of
                // aborting the statement. Placeholder 5 writes the uid back unchanged and
                // placeholder 6 selects the row.
                return "UPDATE OR IGNORE `printers` SET `name` = ?,`manufacturer` = ?,`spoolAmount` = ?,`imageUri` = ?,`uid` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PrinterModel value) {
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
                statement.bindLong(3, value.getSpoolAmount());
                if (value.getImageUri() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getImageUri());
                }
                if (value.getUid() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getUid());
                }
                // Index 6 binds the WHERE uid; as with delete, a null uid updates no row.
                if (value.getUid() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getUid());
                }
            }
        };
        // Removes every row, with no WHERE clause and no arguments.
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM printers";
            }
        };
    }

    @Override
    public List<Long> insertAll(List<PrinterModel> printers) {
        // endTransaction() sits in finally, so it runs even when insertAndReturnIdsList() throws.
        // setTransactionSuccessful() is reached only when insertAndReturnIdsList() returns
        // normally; anything added between them that throws keeps setTransactionSuccessful() from
        // running.
        database.assertNotSuspendingTransaction();
        // Opening the transaction before the batch makes the inserts all-or-nothing: if one row
        // fails, endTransaction without the success mark rolls back the rows already inserted.
        database.beginTransaction();
        try {
            // Returns one row id per printer, in list order.
            List<Long> __result = insertionAdapter.insertAndReturnIdsList(printers);
            database.setTransactionSuccessful();
            return __result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<PrinterModel> getAll() {
        // The query has no placeholders. The pooled RoomSQLiteQuery has to be released after use,
        // which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM printers", 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so the row mapping
            // does not depend on the table's column order; a missing column throws.
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfManufacturer = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
            final int _cursorIndexOfSpoolAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "spoolAmount");
            final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            // Sized to the row count up front; an empty table yields an empty list, never null.
            final List<PrinterModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PrinterModel _item;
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
                final int _tmpSpoolAmount;
                // spoolAmount has no null check and is read straight as an int.
                _tmpSpoolAmount = _cursor.getInt(_cursorIndexOfSpoolAmount);
                final String _tmpImageUri;
                if (_cursor.isNull(_cursorIndexOfImageUri)) {
                    _tmpImageUri = null;
                } else {
                    _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
                }
                final Long _tmpUid;
                // The isNull test keeps a NULL uid as null instead of reading it through getLong.
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                }
                // Constructor arguments follow the column order used by the insert: name,
                // manufacturer, spoolAmount, imageUri, uid.
                _item = new PrinterModel(_tmpName, _tmpManufacturer, _tmpSpoolAmount, _tmpImageUri, _tmpUid);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and _statement.release() is called on every exit, including when
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int delete(List<PrinterModel> printers) {
        // The count from deletionAdapter.handleMultiple is returned only when
        // setTransactionSuccessful() is reached.
        int __result = 0;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple adds up the rows each delete changed. For example, deleting three
            // printers, one of whose uids is not in the table, returns 2.
            __result += deletionAdapter.handleMultiple(printers);
            database.setTransactionSuccessful();
            return __result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(List<PrinterModel> printers) {
        int __result = 0;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Counted the same way as delete. A printer whose uid is null or absent, or whose
            // update OR IGNORE skips, adds 0, so the result can be smaller than the list size.
            __result += updateAdapter.handleMultiple(printers);
            database.setTransactionSuccessful();
            return __result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        database.assertNotSuspendingTransaction();
        // _stmt is taken before beginTransaction() and handed back to clearStatement.release in
        // finally, after endTransaction(), so it is returned even when executeUpdateDelete()
        // throws.
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        database.beginTransaction();
        try {
            // The deleted-row count is dropped; clear() returns nothing.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<PrinterModel>> observeAll() {
        // Acquired once and reused by every run of the callable, so it is not released after each
        // query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM printers", 0);
        // The tracker watches only the printers table. While the LiveData is observed, a change
        // there reruns call() off the main thread and posts the new list. false means the query is
        // not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"printers"}, false,
            new Callable<List<PrinterModel>>() {
                @Override
                public List<PrinterModel> call() throws Exception {
                    // call() can run many times, so each run closes only its cursor and keeps the
                    // shared statement for the next run.
                    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                    try {
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfManufacturer = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
                        final int _cursorIndexOfSpoolAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "spoolAmount");
                        final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
                        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                        final List<PrinterModel> _result = new ArrayList<>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final PrinterModel _item;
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
                            final int _tmpSpoolAmount;
                            _tmpSpoolAmount = _cursor.getInt(_cursorIndexOfSpoolAmount);
                            final String _tmpImageUri;
                            if (_cursor.isNull(_cursorIndexOfImageUri)) {
                                _tmpImageUri = null;
                            } else {
                                _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
                            }
                            final Long _tmpUid;
                            if (_cursor.isNull(_cursorIndexOfUid)) {
                                _tmpUid = null;
                            } else {
                                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                            }
                            _item = new PrinterModel(_tmpName, _tmpManufacturer, _tmpSpoolAmount, _tmpImageUri, _tmpUid);
                            _result.add(_item);
                        }
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                }

                // The query is released once the observed LiveData is collected
                @Override
                protected void finalize() {
                    _statement.release();
                }
            }
        );
    }

    @Override
    public PrinterModel getByUid(long uid) {
        // One placeholder is declared so the uid can be bound before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM printers WHERE uid = ?", 1);
        // The uid is bound at index 1, the single placeholder declared in RoomSQLiteQuery.c.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfManufacturer = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
            final int _cursorIndexOfSpoolAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "spoolAmount");
            final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final PrinterModel _result;
            // Only the first row is read; if no printer has this uid, the method returns null.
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
                final int _tmpSpoolAmount;
                _tmpSpoolAmount = _cursor.getInt(_cursorIndexOfSpoolAmount);
                final String _tmpImageUri;
                if (_cursor.isNull(_cursorIndexOfImageUri)) {
                    _tmpImageUri = null;
                } else {
                    _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
                }
                final Long _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                }
                _result = new PrinterModel(_tmpName, _tmpManufacturer, _tmpSpoolAmount, _tmpImageUri, _tmpUid);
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
     * Room asks for the type converters this DAO needs; the list is empty because every column
     * maps to String, int or Long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
