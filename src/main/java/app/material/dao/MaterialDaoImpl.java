package app.material.dao;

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

import fr.welveto.app.material.model.MaterialModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps MaterialModel to the `materials` table (name, material, density, uid); delete, update and
 * getByUid all key on uid.
 */
public final class MaterialDaoImpl implements MaterialDao {
  private final o0 db;

  private final c0<MaterialModel> insertionAdapter;

  private final b0<MaterialModel> deletionAdapter;

  private final b0<MaterialModel> updateAdapter;

  private final v0 clearStatement;

  public MaterialDaoImpl(final o0 db) {
    this.db = db;
    this.insertionAdapter = new c0<MaterialModel>(db) {
      @Override
      public String d() {
        // OR REPLACE: a model whose uid already exists overwrites that row instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `materials` (`name`,`material`,`density`,`uid`) VALUES (?,?,?,?)";
      }

      @Override
      public void g(f_2 statement, MaterialModel entity) {
        if (entity.getName() == null) {
          statement.a0(1);
        } else {
          statement.L(1, entity.getName());
        }
        if (entity.getMaterial() == null) {
          statement.a0(2);
        } else {
          statement.L(2, entity.getMaterial());
        }
        statement.c0(3, entity.getDensity());
        if (entity.getUid() == null) {
          statement.a0(4);
        } else {
          statement.N0(4, entity.getUid());
        }
      }
    };
    this.deletionAdapter = new b0<MaterialModel>(db) {
      @Override
      public String d() {
        // A model with a null uid deletes nothing, since `uid = NULL` is never true in SQL.
        return "DELETE FROM `materials` WHERE `uid` = ?";
      }

      @Override
      public void g(f_2 statement, MaterialModel entity) {
        if (entity.getUid() == null) {
          statement.a0(1);
        } else {
          statement.N0(1, entity.getUid());
        }
      }
    };
    this.updateAdapter = new b0<MaterialModel>(db) {
      @Override
      public String d() {
        // OR IGNORE: a row whose update would break a constraint is left unchanged.
        return "UPDATE OR IGNORE `materials` SET `name` = ?,`material` = ?,`density` = ?,`uid` = ? WHERE `uid` = ?";
      }

      @Override
      public void g(f_2 statement, MaterialModel entity) {
        if (entity.getName() == null) {
          statement.a0(1);
        } else {
          statement.L(1, entity.getName());
        }
        if (entity.getMaterial() == null) {
          statement.a0(2);
        } else {
          statement.L(2, entity.getMaterial());
        }
        statement.c0(3, entity.getDensity());
        // Placeholder 4 writes uid and placeholder 5 matches on it; both get the same value, so a
        // row's uid never changes here.
        if (entity.getUid() == null) {
          statement.a0(4);
        } else {
          statement.N0(4, entity.getUid());
        }
        if (entity.getUid() == null) {
          statement.a0(5);
        } else {
          statement.N0(5, entity.getUid());
        }
      }
    };
    this.clearStatement = new v0(db) {
      @Override
      public String d() {
        // No WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM materials";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredClasses() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insert(final List<MaterialModel> list) {
    this.db.b();
    this.db.c();
    try {
      // B() is reached only if the adapter call returns; h() in finally runs either way.
      List<Long> __result = this.insertionAdapter.i(list);
      this.db.B();
      return __result;
    } finally {
      this.db.h();
    }
  }

  @Override
  public List<MaterialModel> getAll() {
    final r0 _statement = r0.c("SELECT * FROM materials", 0);
    this.db.b();
    final Cursor _cursor = c_2.b(this.db, _statement, false, null);
    try {
      // Indexes are looked up by column name once, before the loop, so the column order of SELECT
      // * does not matter.
      final int _cursorIndexOfName = b_2.e(_cursor, "name");
      final int _cursorIndexOfMaterial = b_2.e(_cursor, "material");
      final int _cursorIndexOfDensity = b_2.e(_cursor, "density");
      final int _cursorIndexOfUid = b_2.e(_cursor, "uid");
      // An empty table gives an empty list, never null.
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
      // Both run in finally so the cursor and statement are released even if mapping a row throws.
      _cursor.close();
      _statement.f();
    }
  }

  @Override
  public int delete(final List<MaterialModel> list) {
    this.db.b();
    this.db.c();
    try {
      // _total starts at 0 and holds the adapter's count for the whole list.
      int _total = 0;
      _total += this.deletionAdapter.i(list);
      this.db.B();
      return _total;
    } finally {
      this.db.h();
    }
  }

  @Override
  public void clear() {
    this.db.b();
    // _stmt goes back to clearStatement in finally, after h(), so it is returned even when the
    // delete throws.
    final f_2 _stmt = this.clearStatement.a();
    this.db.c();
    try {
      _stmt.S();
      this.db.B();
    } finally {
      this.db.h();
      this.clearStatement.f(_stmt);
    }
  }

  @Override
  public LiveData<List<MaterialModel>> observeAll() {
    // This statement is shared by every run of call(), so only the cursor is closed per run and
    // the statement waits for finalize.
    final r0 _statement = r0.c("SELECT * FROM materials", 0);
    return this.db.j().e(new String[]{"materials"}, false, new Callable<List<MaterialModel>>() {
      @Override
      public List<MaterialModel> call() throws Exception {
        final Cursor _cursor = c_2.b(db, _statement, false, null);
        try {
          final int _cursorIndexOfName = b_2.e(_cursor, "name");
          final int _cursorIndexOfMaterial = b_2.e(_cursor, "material");
          final int _cursorIndexOfDensity = b_2.e(_cursor, "density");
          final int _cursorIndexOfUid = b_2.e(_cursor, "uid");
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
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.f();
      }
    });
  }

  @Override
  public int update(final List<MaterialModel> list) {
    this.db.b();
    this.db.c();
    try {
      int _total = 0;
      _total += this.updateAdapter.i(list);
      this.db.B();
      return _total;
    } finally {
      this.db.h();
    }
  }

  @Override
  public MaterialModel getByUid(final long uid) {
    final r0 _statement = r0.c("SELECT * FROM materials WHERE uid = ?", 1);
    int _argIndex = 1;
    // uid binds to the only placeholder, index 1.
    _statement.N0(_argIndex, uid);
    this.db.b();
    final Cursor _cursor = c_2.b(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfName = b_2.e(_cursor, "name");
      final int _cursorIndexOfMaterial = b_2.e(_cursor, "material");
      final int _cursorIndexOfDensity = b_2.e(_cursor, "density");
      final int _cursorIndexOfUid = b_2.e(_cursor, "uid");
      final MaterialModel _result;
      // Only the first row is read; with no row whose uid matches, the result is null.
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
      _statement.f();
    }
  }
}
