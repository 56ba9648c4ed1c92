/*
 * Room migration from schema 2 to 3 adding notes, each tied to a spools row by spoolId. Deleting a
 * spool deletes its notes, and spoolId is indexed.
 */
package fr.welveto.app.base.persistence.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.jetbrains.annotations.NotNull;

public final class Migration2To3 extends Migration {
    @Override
    public void migrate(@NotNull SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE notes (label TEXT NOT NULL, content TEXT NOT NULL, spoolId INTEGER NOT NULL, timestamp INTEGER NOT NULL, uid INTEGER, PRIMARY KEY(uid), FOREIGN KEY (spoolId) REFERENCES 'spools' ('uid') ON DELETE CASCADE )");
        database.execSQL("CREATE INDEX index_notes_spoolId ON notes(spoolId)");
    }

    public Migration2To3() {
        super(2, 3);
    }
}
