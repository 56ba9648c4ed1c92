/*
 * Room migration from schema 4 to 5 adding printers.spoolAmount; being NOT NULL, every existing
 * printer row gets the default 1.
 */
package fr.welveto.app.base.persistence.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.jetbrains.annotations.NotNull;

public final class Migration4To5 extends Migration {
    @Override
    public void migrate(@NotNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE printers ADD COLUMN spoolAmount INTEGER NOT NULL DEFAULT 1");
    }

    public Migration4To5() {
        super(4, 5);
    }
}
