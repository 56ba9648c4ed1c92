package app.colors.dao;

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

import fr.welveto.app.colors.model.ColorModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Binds ColorModel fields to fixed SQL on the `colors` table, with columns in the order color,
 * name, uid.
 */
public final class ColorDao_Impl implements ColorDao {
  private final o0 database;

  private final c0<ColorModel> insertionAdapter;

  private final b0<ColorModel> deletionAdapter;

  private final b0<ColorModel> updateAdapter;

  private final v0 clearStatement;

  public ColorDao_Impl(o0 database) {
    this.database = database;
    this.insertionAdapter = new c0<ColorModel>(database) {
      @Override
      public String d() {
        // With INSERT OR REPLACE, a row whose key already exists is overwritten instead of making
        // the insert fail.
        return "INSERT OR REPLACE INTO `colors` (`color`,`name`,`uid`) VALUES (?,?,?)";
      }

      @Override
      public void g(f_2 stmt, ColorModel value) {
        // Slot numbers follow the ? positions in the SQL above: 1 is color, 2 is name, 3 is uid.
        stmt.N0(1, value.getColor());
        if (value.getName() == null) {
          stmt.a0(2);
        } else {
          stmt.L(2, value.getName());
        }
        if (value.getUid() == null) {
          stmt.a0(3);
        } else {
          stmt.N0(3, value.getUid());
        }
      }
    };
    this.deletionAdapter = new b0<ColorModel>(database) {
      @Override
      public String d() {
        // Rows are matched on uid only, so the color and name of the passed model don't change
        // which row is removed.
        return "DELETE FROM `colors` WHERE `uid` = ?";
      }

      @Override
      public void g(f_2 stmt, ColorModel value) {
        if (value.getUid() == null) {
          stmt.a0(1);
        } else {
          stmt.N0(1, value.getUid());
        }
      }
    };
    this.updateAdapter = new b0<ColorModel>(database) {
      @Override
      public String d() {
        return "UPDATE OR IGNORE `colors` SET `color` = ?,`name` = ?,`uid` = ? WHERE `uid` = ?";
      }

      @Override
      public void g(f_2 stmt, ColorModel value) {
        stmt.N0(1, value.getColor());
        if (value.getName() == null) {
          stmt.a0(2);
        } else {
          stmt.L(2, value.getName());
        }
        if (value.getUid() == null) {
          stmt.a0(3);
        } else {
          stmt.N0(3, value.getUid());
        }
        if (value.getUid() == null) {
          stmt.a0(4);
        } else {
          stmt.N0(4, value.getUid());
        }
      }
    };
    this.clearStatement = new v0(database) {
      @Override
      public String d() {
        final String query = "DELETE FROM colors";
        return query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insertColors(List<ColorModel> colors) {
    // The order matters. b() and c() run before the write, and B() is reached only if the adapter
    // returns without throwing. h() runs in finally on every path, so a throwing insert skips B()
    // but still reaches h().
    this.database.b();
    this.database.c();
    try {
      List<Long> _result = this.insertionAdapter.i(colors);
      this.database.B();
      return _result;
    } finally {
      this.database.h();
    }
  }

  @Override
  public int deleteColors(List<ColorModel> colors) {
    this.database.b();
    // Same ordering as insertColors: B() is skipped when the delete throws, and h() always runs.
    this.database.c();
    try {
      int _total = 0;
      _total += this.deletionAdapter.i(colors);
      this.database.B();
      return _total;
    } finally {
      this.database.h();
    }
  }

  @Override
  public LiveData<List<ColorModel>> getAllColors() {
    // Rows are sorted by the integer color value. Rows with an equal color come back in no defined
    // order.
    final String _sql = "SELECT * FROM colors ORDER BY color ASC";
    final r0 _statement = r0.c(_sql, 0);
    return this.database.j().e(new String[]{"colors"}, false, new Callable<List<ColorModel>>() {
      @Override
      public List<ColorModel> call() throws Exception {
        final Cursor _cursor = c_2.b(ColorDao_Impl.this.database, _statement, false, null);
        try {
          // Column indexes are looked up once per query, not once per row.
          final int _cursorIndexOfColor = b_2.e(_cursor, "color");
          final int _cursorIndexOfName = b_2.e(_cursor, "name");
          final int _cursorIndexOfUid = b_2.e(_cursor, "uid");
          // Sized from the row count. An empty table gives an empty list, never null.
          final List<ColorModel> _result = new ArrayList<ColorModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ColorModel _item;
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            final String _tmpName;
            // name and uid become null when their column is NULL. color has no null check.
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
          // Closed in finally so an exception while mapping rows doesn't leave the cursor open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.f();
      }
    });
  }
}
