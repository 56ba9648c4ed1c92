/*
 * Room migration from schema 3 to 4 adding the printers table and two columns. Existing spools
 * rows get printerId -1 because the column is NOT NULL, and existing inputs rows get a null note.
 */
package fr.welveto.app.base.persistence.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.jetbrains.annotations.NotNull;

public final class Migration3To4 extends Migration {
    @Override
    public void migrate(@NotNull SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE printers (name TEXT NOT NULL, manufacturer TEXT NOT NULL, imageUri TEXT, uid INTEGER, PRIMARY KEY(uid))");
        database.execSQL("ALTER TABLE spools ADD COLUMN printerId INTEGER NOT NULL DEFAULT -1");
        database.execSQL("ALTER TABLE inputs ADD COLUMN note TEXT DEFAULT NULL");
    }

    public Migration3To4() {
        super(3, 4);
    }
}
