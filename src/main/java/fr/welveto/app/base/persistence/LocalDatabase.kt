/*
 * Room database holding the app's DAOs, built lazily as a process-wide singleton by getDatabase.
 * The build registers four version migrations and falls back to recreating the tables when no
 * migration path applies. When the database file is first created, a background thread seeds
 * default settings, materials and colors. clearInstance drops the cached instance so that a later
 * call rebuilds it.
 */
package fr.welveto.app.base.persistence

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.colors.dao.ColorDao
import app.colors.ui.ColorDefaults
import app.material.dao.MaterialDao
import app.material.diff.DefaultMaterials
import app.notes.dao.NoteDao
import app.printer.data.PrinterDao
import app.settings.database.SettingDao
import app.settings.util.DefaultSettings
import app.spool.dao.InputDao
import app.spool.dao.SpoolDao
import fr.welveto.app.base.persistence.migrations.Migration1To2
import fr.welveto.app.base.persistence.migrations.Migration2To3
import fr.welveto.app.base.persistence.migrations.Migration3To4
import fr.welveto.app.base.persistence.migrations.Migration4To5
import java.util.concurrent.Executors

abstract class LocalDatabase : RoomDatabase() {
	
	abstract fun getSpoolDao(): SpoolDao
	
	abstract fun getSettingDao(): SettingDao
	
	abstract fun getPrinterDao(): PrinterDao
	
	abstract fun getNoteDao(): NoteDao
	
	abstract fun getMaterialDao(): MaterialDao
	
	abstract fun getInputDao(): InputDao
	
	abstract fun getColorDao(): ColorDao
	
	companion object {
		
		@Volatile
		private var instance: LocalDatabase? = null
			private set
		
		/**
		 * Double-checked locking: the outer null test skips the lock once the database is built,
		 * and the inner test stops two threads from each building one. Queries are allowed on the
		 * main thread.
		 */
		fun getDatabase(context: Context) : LocalDatabase? {
			if (instance == null) {
				val appContext = context.applicationContext
				synchronized(LocalDatabase::class) { if (instance == null)
					instance = Room.databaseBuilder(context.applicationContext, LocalDatabase::class.java, "app-database.db")
							.fallbackToDestructiveMigration()
							.allowMainThreadQueries()
							.addCallback(object : RoomDatabase.Callback() {
								override fun onCreate(db: SupportSQLiteDatabase) {
									super.onCreate(db)
									// Seeding runs on a new single-thread executor, so it does not
									// block the database open that triggered onCreate.
									Executors.newSingleThreadExecutor().execute { seedDatabase(appContext) }
								}
							})
							.addMigrations(Migration1To2(),
									Migration2To3(),
									Migration3To4(),
									Migration4To5())
							.build()
				}
			}
			
			return instance
		}
		
		// Fills a newly created database with the default settings, materials and colors
		private fun seedDatabase(context: Context) {
			// Returns without seeding if no instance is available.
			val db = getDatabase(context) ?: return
			val settings = DefaultSettings.INSTANCE.getDefaultSettings()
			db.getSettingDao().insertAll(settings)
			
			val materials = DefaultMaterials.instance.getDefaultMaterials(context)
			db.getMaterialDao().insert(materials)
			
			val colors = ColorDefaults.instance.getDefaultColors(context)
			db.getColorDao().insertColors(colors)
		}
		
		/**
		 * Does not close the database, so ApplicationImpl closes it before calling this.
		 */
		fun clearInstance() {
			instance = null
		}
		
	}
}
