package app.spool.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.b0;
import androidx.room.c0;
import androidx.room.o0;
import androidx.room.r0;
import androidx.room.v0;
import androidx.room.y0.b_2;
import androidx.room.y0.c_2;

import b.s.a.f_2;

import fr.welveto.app.spool.model.InputModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every write calls b() then c(), runs the statement, and calls B() only if it did not throw. h()
 * always runs in finally. Keep that order in new methods.
 */
public final class InputDaoImpl implements InputDao {

    private final o0 database;

    private final c0<InputModel> inputModelInsertAdapter;

    private final b0<InputModel> inputModelDeletionAdapter;

    private final b0<InputModel> inputModelUpdateAdapter;

    private final v0 deleteBySpoolAdapter;
    private final v0 deleteAllAdapter;

    public InputDaoImpl(final o0 databaseParam) {
        this.database = databaseParam;
        this.inputModelInsertAdapter = new c0<InputModel>(databaseParam) {
            @Override
            public String d() {
                // On a unique or primary key conflict, SQLite replaces the existing row instead of
                // failing the insert.
                return "INSERT OR REPLACE INTO `inputs` " +
                        "(`spoolId`,`label`,`inputLength`,`note`,`timestamp`,`uid`) " +
                        "VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void g(final f_2 statement,
                          final InputModel value) {
                // Indexes are 1-based and follow the column list: spoolId=1, label=2,
                // inputLength=3, note=4, timestamp=5, uid=6. Reordering columns means reordering
                // these binds.
                statement.N0(1, value.getSpoolId());
                // label, note and uid may be null. Each takes its own branch instead of the value
                // bind.
                if (value.getLabel() == null) {
                    statement.a0(2);
                } else {
                    statement.L(2, value.getLabel());
                }

                statement.c0(3, value.getInputLength());
                if (value.getNote() == null) {
                    statement.a0(4);
                } else {
                    statement.L(4, value.getNote());
                }
                statement.N0(5, value.getTimestamp());
                if (value.getUid() == null) {
                    statement.a0(6);
                } else {
                    statement.N0(6, value.getUid());
                }
            }
        };

        this.inputModelDeletionAdapter = new b0<InputModel>(databaseParam) {

            @Override
            public String d() {
                // In SQL, `uid = NULL` is never true, so a model with a null uid deletes nothing.
                return "DELETE FROM `inputs` WHERE `uid` = ?";
            }

            @Override
            public void g(final f_2 statement,
                          final InputModel value) {
                if (value.getUid() == null) {
                    statement.a0(1);
                } else {
                    statement.N0(1, value.getUid());
                }
            }
        };

        this.inputModelUpdateAdapter = new b0<InputModel>(databaseParam) {

            @Override
            public String d() {
                // OR IGNORE skips a row that would break a constraint, without aborting. That row
                // then counts as unchanged.
                return "UPDATE OR IGNORE" +
                        " `inputs` SET " +
                        "`spoolId` = ?,`label` = ?,`inputLength` = ?,`note` = ?,`timestamp` = ?,`uid` = ? " +
                        "WHERE `uid` = ?";
            }

            @Override
            public void g(final f_2 statement, final InputModel value) {
                statement.N0(1, value.getSpoolId());
                if (value.getLabel() == null) {
                    statement.a0(2);
                } else {
                    statement.L(2, value.getLabel());
                }
                statement.c0(3, value.getInputLength());
                if (value.getNote() == null) {
                    statement.a0(4);
                } else {
                    statement.L(4, value.getNote());
                }
                statement.N0(5, value.getTimestamp());
                if (value.getUid() == null) {
                    statement.a0(6);
                } else {
                    statement.N0(6, value.getUid());
                }
                // Parameter 7 is the WHERE key and repeats the uid, so the row is located and
                // rewritten with the same uid. A null uid matches no row.
                if (value.getUid() == null) {
                    statement.a0(7);
                } else {
                    statement.N0(7, value.getUid());
                }
            }
        };

        // One parameter: the spool id at index 1.
        this.deleteBySpoolAdapter = new v0(databaseParam) {
            @Override
            public String d() {
                return "DELETE FROM inputs WHERE spoolId = ?";
            }
        };
        this.deleteAllAdapter = new v0(databaseParam) {
            @Override
            public String d() {
                return "DELETE FROM inputs";
            }
        };
    }

    /**
     * This DAO uses no type converters.
     */
    public static List<Class<?>> getTypeConverters() {
        return Collections.emptyList();
    }


    @Override
    public List<Long> insertAll(final List<InputModel> inputs) {
        // If insertion throws, B() is skipped, h() still runs, and the exception propagates
        // without ids.
        this.database.b();
        this.database.c();

        List<Long> ids;
        try {
            ids = inputModelInsertAdapter.i(inputs);
            this.database.B();
        } finally {
            this.database.h();
        }

        return ids;
    }

    @Override
    public int countBySpoolId(final long spoolId) {
        this.database.b();
        // The statement is bound before c() and handed back to its adapter in finally, even when
        // execution throws.
        final f_2 acquire = deleteBySpoolAdapter.a();
        acquire.N0(1, spoolId);
        this.database.c();

        int count;
        try {
            count = acquire.S();
            this.database.B();
        } finally {
            this.database.h();
            deleteBySpoolAdapter.f(acquire);
        }

        return count;
    }

    @Override
    public void clear() {
        this.database.b();
        // Acquired before c() and always handed back in finally.
        final f_2 acquire = this.deleteAllAdapter.a();
        this.database.c();

        try {
            acquire.S();
            this.database.B();
        } finally {
            this.database.h();
            this.deleteAllAdapter.f(acquire);
        }

    }

    @Override
    public LiveData<List<InputModel>> observeBySpoolId(final long spoolId) {
        // Built once and bound once. Every re-run of the callable reuses this statement.
        final r0 _statement = r0.c("SELECT * FROM inputs WHERE spoolId = ? ORDER BY timestamp DESC", 1);
        _statement.N0(1, spoolId);
        return this.database.j().e(new String[]{"inputs"}, false, new Callable<List<InputModel>>() {
            @Override
            public List<InputModel> call() throws Exception {
                // A new cursor on each run, closed in finally. The statement is not released here
                // because later runs still need it.
                final Cursor _cursor = c_2.b(database, _statement, false, null);

                List<InputModel> inputs;
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter.
                    final int spoolIdIdx = b_2.e(_cursor, "spoolId");
                    final int labelIdx = b_2.e(_cursor, "label");
                    final int inputLengthIdx = b_2.e(_cursor, "inputLength");
                    final int noteIdx = b_2.e(_cursor, "note");
                    final int timestampIdx = b_2.e(_cursor, "timestamp");
                    final int uidIdx = b_2.e(_cursor, "uid");
                    // Sized from the row count, so the list does not grow while filling.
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

                        // Checked before getLong so a NULL uid stays null instead of becoming a
                        // number.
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

            // The shared statement is released only when the callable is garbage collected, and
            // the timing of finalize is not guaranteed.
            @Override
            protected void finalize() {
                _statement.f();
            }
        });
    }

    @Override
    public List<InputModel> getBySpoolId(final long spoolId) {
        // Runs on the calling thread. Statement and cursor are both released in finally, even if
        // mapping a row throws.
        final r0 _statement = r0.c("SELECT * FROM inputs WHERE spoolId = ? ORDER BY timestamp DESC", 1);
        _statement.N0(1, spoolId);
        this.database.b();
        final Cursor _cursor = c_2.b(this.database, _statement, false, null);

        List<InputModel> inputs;
        try {
            final int spoolIdIdx = b_2.e(_cursor, "spoolId");
            final int labelIdx = b_2.e(_cursor, "label");
            final int inputLengthIdx = b_2.e(_cursor, "inputLength");
            final int noteIdx = b_2.e(_cursor, "note");
            final int timestampIdx = b_2.e(_cursor, "timestamp");
            final int uidIdx = b_2.e(_cursor, "uid");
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
            _statement.f();
        }

        return inputs;
    }

    @Override
    public List<InputModel> getAll() {
        // No parameters, so the bind count is 0 and nothing is bound.
        final r0 _statement = r0.c("SELECT * FROM inputs ORDER BY timestamp DESC", 0);
        this.database.b();
        final Cursor _cursor = c_2.b(this.database, _statement, false, null);

        List<InputModel> inputs;
        try {
            final int spoolIdIdx = b_2.e(_cursor, "spoolId");
            final int labelIdx = b_2.e(_cursor, "label");
            final int inputLengthIdx = b_2.e(_cursor, "inputLength");
            final int noteIdx = b_2.e(_cursor, "note");
            final int timestampIdx = b_2.e(_cursor, "timestamp");
            final int uidIdx = b_2.e(_cursor, "uid");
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
            _statement.f();
        }

        return inputs;
    }

    /**
     * Update
     */
    @Override
    public int updateInput(final InputModel input) {
        // The count is 0 when the uid is null, matches no row, or the update is ignored.
        this.database.b();
        this.database.c();

        int count;

        try {
            count = this.inputModelUpdateAdapter.h(input) + 0;
            this.database.B();
        } finally {
            this.database.h();
        }

        return count;
    }

    /**
     * Delete
     */
    @Override
    public int deleteInput(final InputModel input) {
        // The count is 0 when the uid is null or matches no row.
        this.database.b();
        this.database.c();

        int count;

        try {
            count = this.inputModelDeletionAdapter.h(input) + 0;
            this.database.B();
        } finally {
            this.database.h();
        }

        return count;
    }


    /**
     * Insert un input
     */
    @Override
    public long insertInput(final InputModel input) {
        // If the insert throws, h() still runs and no id is returned.
        this.database.b();
        this.database.c();

        long id;

        try {
            id = this.inputModelInsertAdapter.h(input);
            this.database.B();
        } finally {
            this.database.h();
        }

        return id;
    }
}
