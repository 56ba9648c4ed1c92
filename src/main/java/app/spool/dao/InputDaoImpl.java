/*
 * Implements the input DAO over a Room database for the inputs table. It uses prebuilt adapters
 * for insert, update and delete, and shared statements for the two bulk deletes. Reads run a
 * SELECT ordered by timestamp, newest first, and map each cursor row to an InputModel, turning SQL
 * NULL into null for label, note and uid. observeBySpoolId returns LiveData that the invalidation
 * tracker runs again whenever the inputs table changes; the other reads run once on the calling
 * thread. The database given to the constructor is shared by every adapter and statement.
 */
package app.spool.dao;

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

import fr.welveto.app.spool.model.InputModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every write calls assertNotSuspendingTransaction() then beginTransaction(), runs the statement,
 * and calls setTransactionSuccessful() only if it did not throw. endTransaction() always runs in
 * finally. Keep that order in new methods.
 */
public final class InputDaoImpl implements InputDao {

    /**
     * Runs the transactions; every adapter and statement below is bound to this same database.
     */
    private final RoomDatabase database;

    /**
     * Uses INSERT OR REPLACE, so a row that conflicts with an existing one on a unique key is
     * replaced instead of causing an error.
     */
    private final EntityInsertionAdapter<InputModel> inputModelInsertAdapter;

    /**
     * Deletes by uid. A null uid binds NULL, and since "= NULL" matches nothing in SQL, such an
     * input deletes no row and the count is 0.
     */
    private final EntityDeletionOrUpdateAdapter<InputModel> inputModelDeletionAdapter;

    /**
     * Uses UPDATE OR IGNORE keyed by uid, so a constraint conflict skips the row instead of
     * failing the call.
     */
    private final EntityDeletionOrUpdateAdapter<InputModel> inputModelUpdateAdapter;

    /**
     * Reusable compiled statements: acquire() hands one out, and release() must give it back after
     * use.
     */
    private final SharedSQLiteStatement deleteBySpoolStatement;
    private final SharedSQLiteStatement clearStatement;

    public InputDaoImpl(final RoomDatabase databaseParam) {
        this.database = databaseParam;
        this.inputModelInsertAdapter = new EntityInsertionAdapter<InputModel>(databaseParam) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `inputs` " +
                        "(`spoolId`,`label`,`inputLength`,`note`,`timestamp`,`uid`) " +
                        "VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                          final InputModel value) {
                // Parameter indexes follow the column list in the query, 1 for spoolId through 6
                // for uid; changing one without the other binds values to the wrong columns.
                statement.bindLong(1, value.getSpoolId());
                // Null strings and a null uid go through bindNull, because bindString and bindLong
                // cannot take null.
                if (value.getLabel() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLabel());
                }

                statement.bindDouble(3, value.getInputLength());
                if (value.getNote() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getNote());
                }
                statement.bindLong(5, value.getTimestamp());
                if (value.getUid() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getUid());
                }
            }
        };

        this.inputModelDeletionAdapter = new EntityDeletionOrUpdateAdapter<InputModel>(databaseParam) {

            @Override
            public String createQuery() {
                return "DELETE FROM `inputs` WHERE `uid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                          final InputModel value) {
                if (value.getUid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getUid());
                }
            }
        };

        this.inputModelUpdateAdapter = new EntityDeletionOrUpdateAdapter<InputModel>(databaseParam) {

            @Override
            public String createQuery() {
                // Sets every column, uid included, then finds the old row by that same uid.
                return "UPDATE OR IGNORE" +
                        " `inputs` SET " +
                        "`spoolId` = ?,`label` = ?,`inputLength` = ?,`note` = ?,`timestamp` = ?,`uid` = ? " +
                        "WHERE `uid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final InputModel value) {
                statement.bindLong(1, value.getSpoolId());
                if (value.getLabel() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLabel());
                }
                statement.bindDouble(3, value.getInputLength());
                if (value.getNote() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getNote());
                }
                statement.bindLong(5, value.getTimestamp());
                if (value.getUid() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getUid());
                }
                // Index 7 is the WHERE uid and repeats the value bound at 6, so an update never
                // changes a row's uid. A null uid matches no row, and the count is 0.
                if (value.getUid() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.getUid());
                }
            }
        };

        this.deleteBySpoolStatement = new SharedSQLiteStatement(databaseParam) {
            @Override
            public String createQuery() {
                return "DELETE FROM inputs WHERE spoolId = ?";
            }
        };
        this.clearStatement = new SharedSQLiteStatement(databaseParam) {
            @Override
            public String createQuery() {
                return "DELETE FROM inputs";
            }
        };
    }

    /**
     * These column types need no Room type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }


    @Override
    public List<Long> insertAll(final List<InputModel> inputs) {
        // If insertion throws, setTransactionSuccessful() is skipped, endTransaction() still runs,
        // and the exception propagates without ids.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        List<Long> ids;
        try {
            // Ids come back in the order of the input list, and an empty list gives an empty id
            // list.
            ids = inputModelInsertAdapter.insertAndReturnIdsList(inputs);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return ids;
    }

    @Override
    public int deleteBySpoolId(final long spoolId) {
        this.database.assertNotSuspendingTransaction();
        // The statement is bound before beginTransaction() and handed back to its adapter in
        // finally, even when execution throws.
        final SupportSQLiteStatement statement = deleteBySpoolStatement.acquire();
        statement.bindLong(1, spoolId);
        this.database.beginTransaction();

        int count;
        try {
            // Returns the number of rows removed; a spool with no inputs gives 0.
            count = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteBySpoolStatement.release(statement);
        }

        return count;
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before beginTransaction() and always handed back in finally.
        final SupportSQLiteStatement statement = this.clearStatement.acquire();
        this.database.beginTransaction();

        try {
            // The number of deleted rows is discarded.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(statement);
        }

    }

    @Override
    public LiveData<List<InputModel>> observeBySpoolId(final long spoolId) {
        // The second argument is the number of bind parameters, here one for spoolId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inputs WHERE spoolId = ? ORDER BY timestamp DESC", 1);
        _statement.bindLong(1, spoolId);
        // The false argument runs the query outside a transaction. The Callable runs on Room's
        // executor each time the inputs table is invalidated while the LiveData is observed.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"inputs"}, false, new Callable<List<InputModel>>() {
            @Override
            public List<InputModel> call() throws Exception {
                // The query is not released after each run because the Callable runs it again on
                // every change; it is released in finalize instead.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);

                List<InputModel> inputs;
                try {
                    // Columns are found by name, so the column order of SELECT * does not matter,
                    // and a missing column throws.
                    final int spoolIdIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "spoolId");
                    final int labelIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    final int inputLengthIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "inputLength");
                    final int noteIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final int timestampIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int uidIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    // Sized to the row count, so no matching rows give an empty list, never null.
                    final List<InputModel> _result = new ArrayList<>(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        final long _tmpSpoolId = _cursor.getLong(spoolIdIdx);
                        String _tmpLabel;

                        if (_cursor.isNull(labelIdx)) {
                            _tmpLabel = null;
                        } else {
                            _tmpLabel = _cursor.getString(labelIdx);
                        }

                        final float _tmpInputLength = _cursor.getFloat(inputLengthIdx);
                        String _tmpNote;

                        if (_cursor.isNull(noteIdx)) {
                            _tmpNote = null;
                        } else {
                            _tmpNote = _cursor.getString(noteIdx);
                        }

                        final long _tmpTimestamp = _cursor.getLong(timestampIdx);
                        final Long _tmpUid;

                        // uid stays boxed so that a NULL column becomes null instead of 0.
                        if (_cursor.isNull(uidIdx)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getLong(uidIdx);
                        }

                        final InputModel _item = new InputModel(_tmpSpoolId, _tmpLabel, _tmpInputLength,
                                _tmpNote, _tmpTimestamp, _tmpUid);
                        _result.add(_item);
                    }

                    inputs = _result;
                } finally {
                    _cursor.close();
                }

                return inputs;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<InputModel> getBySpoolId(final long spoolId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inputs WHERE spoolId = ? ORDER BY timestamp DESC", 1);
        _statement.bindLong(1, spoolId);
        // As with the writes, this blocking read throws if it is called from inside a suspending
        // transaction.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<InputModel> inputs;
        try {
            final int spoolIdIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "spoolId");
            final int labelIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int inputLengthIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "inputLength");
            final int noteIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int timestampIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int uidIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final List<InputModel> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final long _tmpSpoolId = _cursor.getLong(spoolIdIdx);
                String _tmpLabel;

                if (_cursor.isNull(labelIdx)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(labelIdx);
                }

                final float _tmpInputLength = _cursor.getFloat(inputLengthIdx);
                String _tmpNote;

                if (_cursor.isNull(noteIdx)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(noteIdx);
                }

                final long _tmpTimestamp = _cursor.getLong(timestampIdx);
                final Long _tmpUid;

                if (_cursor.isNull(uidIdx)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getLong(uidIdx);
                }

                final InputModel _item = new InputModel(_tmpSpoolId, _tmpLabel, _tmpInputLength, _tmpNote, _tmpTimestamp, _tmpUid);
                _result.add(_item);
            }

            inputs = _result;
        } finally {
            _cursor.close();
            // Unlike observeBySpoolId, the query is used once and released at once.
            _statement.release();
        }

        return inputs;
    }

    @Override
    public List<InputModel> getAll() {
        // No bind parameters: returns the inputs of every spool, newest first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inputs ORDER BY timestamp DESC", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<InputModel> inputs;
        try {
            final int spoolIdIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "spoolId");
            final int labelIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int inputLengthIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "inputLength");
            final int noteIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int timestampIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int uidIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final List<InputModel> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final long _tmpSpoolId = _cursor.getLong(spoolIdIdx);
                String _tmpLabel;

                if (_cursor.isNull(labelIdx)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(labelIdx);
                }

                final float _tmpInputLength = _cursor.getFloat(inputLengthIdx);
                String _tmpNote;

                if (_cursor.isNull(noteIdx)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(noteIdx);
                }

                final long _tmpTimestamp = _cursor.getLong(timestampIdx);
                final Long _tmpUid;

                if (_cursor.isNull(uidIdx)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getLong(uidIdx);
                }

                final InputModel _item = new InputModel(_tmpSpoolId, _tmpLabel,
                        _tmpInputLength, _tmpNote, _tmpTimestamp, _tmpUid);
                _result.add(_item);
            }

            inputs = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return inputs;
    }

    /**
     * Update
     */
    @Override
    public int updateInput(final InputModel input) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        int count;

        try {
            // handle returns the number of changed rows: 0 when no row has the uid or the update
            // was ignored, 1 when one row matched.
            count = this.inputModelUpdateAdapter.handle(input) + 0;
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    /**
     * Delete
     */
    @Override
    public int deleteInput(final InputModel input) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        int count;

        try {
            // Returns 0 when no row has the input's uid, and 1 when one row is removed.
            count = this.inputModelDeletionAdapter.handle(input) + 0;
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }


    /**
     * Insert un input
     */
    @Override
    public long insertInput(final InputModel input) {
        // If the insert throws, endTransaction() still runs and no id is returned.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        long id;

        try {
            // Returns the SQLite row id of the row that was written.
            id = this.inputModelInsertAdapter.insertAndReturnId(input);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return id;
    }
}
