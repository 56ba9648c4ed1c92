/*
 * Data access for the settings table, mapping each SettingModel to the key, value and uid columns.
 * The constructor builds reusable statements tied to one RoomDatabase. The write methods wrap each
 * adapter call in a transaction. getByKey runs a blocking one-shot query, while getAllSettings
 * hands its query to the invalidation tracker so that it reruns whenever the table changes. Rows
 * are read back column by column, with SQL NULL mapped to a Java null.
 */
package app.settings.database;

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

import fr.welveto.app.settings.model.SettingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SettingDaoImpl implements SettingDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SettingModel> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<SettingModel> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<SettingModel> updateAdapter;
    private final SharedSQLiteStatement clearStatement;

    public SettingDaoImpl(final RoomDatabase database) {
        this.database = database;


        // OR REPLACE means a row that would break a uniqueness constraint replaces the conflicting
        // row instead of failing the insert.
        insertionAdapter = new EntityInsertionAdapter<SettingModel>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `settings` (`key`,`value`,`uid`) VALUES (?,?,?)";
            }
            @Override
            public void bind(final SupportSQLiteStatement stmt, final SettingModel entity) {
                // Parameters are 1-based and follow the column order in the SQL, and each nullable
                // field is written as SQL NULL instead of being bound as a value.
                if (entity.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getKey());
                }
                if (entity.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getValue());
                }
                if (entity.getUid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, entity.getUid());
                }
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<SettingModel>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `settings` WHERE `uid` = ?";
            }
            @Override
            public void bind(final SupportSQLiteStatement stmt, final SettingModel entity) {
                if (entity.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getUid());
                }
            }
        };
        // UPDATE OR IGNORE skips a row whose new values would break a constraint instead of
        // aborting, so handle reports zero for that row.
        updateAdapter = new EntityDeletionOrUpdateAdapter<SettingModel>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR IGNORE `settings` SET `key` = ?,`value` = ?,`uid` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final SettingModel entity) {
                if (entity.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getKey());
                }
                if (entity.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getValue());
                }
                // uid is bound twice, as the new value at index 3 and as the match at index 4, so
                // the row keeps its id; a null uid makes the WHERE clause compare with NULL, which
                // matches no row.
                if (entity.getUid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, entity.getUid());
                }
                if (entity.getUid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, entity.getUid());
                }
            }
        };
        clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM settings";
                return _query;
            }
        };
    }

    /**
     * No type converters are needed because every column maps directly to a String or a Long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<Long> insertAll(final List<SettingModel> settings) {
        // Checks that this blocking call is not being made from inside a suspending transaction
        // before any work starts.
        this.database.assertNotSuspendingTransaction();
        // The transaction makes the batch all or nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row written so
        // far.
        this.database.beginTransaction();
        try {
            // Row ids come back in the order of the input list; an empty list inserts nothing and
            // yields an empty result.
            final List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(settings);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<SettingModel>> getAllSettings() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM settings", 0);
        // The LiveData reruns call() whenever a write invalidates the settings table, so observers
        // see each change; false means the query is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] {
                "settings"
        }, false, new Callable<List<SettingModel>>() {
            @Override
            public List<SettingModel> call() throws Exception {
                // Each run opens a fresh cursor over the same acquired statement, and only the
                // cursor is closed afterwards, so the statement stays usable for later reruns.
                final Cursor _cursor = DBUtil.query(SettingDaoImpl.this.database, _statement, false, null);
                try {
                    // Column indexes are looked up by name on each run, and a missing column
                    // throws IllegalArgumentException instead of reading the wrong column.
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    // The list is presized to the row count, so an empty table yields an empty
                    // list, never null.
                    final List<SettingModel> _result = new ArrayList<SettingModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpKey;
                        if (_cursor.isNull(_cursorIndexOfKey)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        }
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        final Long _tmpUid;
                        // isNull is checked first because getLong on a NULL column does not return
                        // null, and the check keeps a missing uid distinct from a stored number.
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                        }
                        final SettingModel _item = new SettingModel(_tmpKey, _tmpValue, _tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The shared statement is released only when this Callable is finalized, because the
            // LiveData may rerun the query any number of times before then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public SettingModel getByKey(final String key) {
        // The key is compared with SQL equality, so a null key binds NULL and matches no row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM settings WHERE key = ?", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        this.database.assertNotSuspendingTransaction();
        // Runs synchronously on the calling thread and blocks until the cursor is available.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final SettingModel _result;
            // Only the first matching row is mapped; further matches are ignored, and no match
            // gives null.
            if (_cursor.moveToFirst()) {
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final String _tmpValue;
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpValue = null;
                } else {
                    _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                final Long _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                }
                _result = new SettingModel(_tmpKey, _tmpValue, _tmpUid);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the statement are both released even when mapping throws, because
            // this statement is used only once, unlike the one in getAllSettings.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(final SettingModel settingModel) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id of the inserted or replacing row, and a failure inside the
            // transaction rolls the write back.
            final long _result = this.insertionAdapter.insertAndReturnId(settingModel);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(final SettingModel settingModel) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of rows the UPDATE changed: 1 for a stored uid, and 0 for
            // an unknown or null uid or for an ignored conflict.
            final int _total = this.updateAdapter.handle(settingModel);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }
}
