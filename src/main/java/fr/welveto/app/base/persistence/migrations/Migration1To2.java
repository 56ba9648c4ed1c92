/*
 * Room migration from schema 1 to 2 that only adds the colors table, keyed by an integer uid, with
 * a required color and name.
 */
package fr.welveto.app.base.persistence.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.jetbrains.annotations.NotNull;

public final class Migration1To2 extends Migration {
    @Override
    public void migrate(@NotNull SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE colors (color INTEGER NOT NULL, name TEXT NOT NULL, uid INTEGER, PRIMARY KEY(uid))");
    }

    public Migration1To2() {
        super(1, 2);
    }
}
