/*
 * Implements the Room database behind LocalDatabase. It hands out one lazily built DAO per entity
 * group and builds the SQLite open helper whose callback creates, drops, opens and validates seven
 * tables. It also supplies the invalidation tracker and the type-converter map that Room asks for
 * during setup. Room calls createOpenHelper and createInvalidationTracker while building the
 * database; the open callback then stores the live connection in mDatabase and starts the tracker,
 * after which the DAO getters and clearAllTables work against that connection. The seven table
 * names must stay in step across the schema, the tracker list, clearAllTables and dropAllTables.
 */
package fr.welveto.app.base.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.colors.dao.ColorDao;
import app.colors.dao.ColorDao_Impl;
import app.material.dao.MaterialDao;
import app.material.dao.MaterialDaoImpl;
import app.notes.dao.NoteDao;
import app.notes.dao.NoteDaoImpl;
import app.printer.data.PrinterDao;
import app.printer.data.PrinterDaoImpl;
import app.settings.database.SettingDao;
import app.settings.database.SettingDaoImpl;
import app.spool.dao.InputDao;
import app.spool.dao.InputDaoImpl;
import app.spool.dao.SpoolDao;
import app.spool.dao.SpoolDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fills in LocalDatabase's abstract DAO accessors and Room's setup hooks; every DAO getter
 * synchronizes on this instance, so they share one lock.
 */
public final class LocalDatabase_Impl extends LocalDatabase {
  /**
   * Each DAO field starts null and is set at most once by its getter; volatile lets the unlocked
   * first read see a DAO that another thread built under the lock.
   */
  private volatile SettingDao settingDao;

  private volatile MaterialDao materialDao;

  private volatile SpoolDao spoolDao;

  private volatile InputDao inputDao;

  private volatile NoteDao noteDao;

  private volatile ColorDao colorDao;

  private volatile PrinterDao printerDao;

  @Override
  public ColorDao getColorDao() {
    // Double-checked locking: the fast path returns an existing DAO without locking, and the
    // second null check inside the lock stops two threads that both saw null from each building a
    // ColorDao_Impl, so every caller gets the same instance.
    if (colorDao != null) {
      return colorDao;
    } else {
      synchronized(this) {
        if(colorDao == null) {
          colorDao = new ColorDao_Impl(this);
        }
        return colorDao;
      }
    }
  }

  @Override
  public InputDao getInputDao() {
    // Same double-checked pattern as getColorDao: one InputDaoImpl per database instance, built on
    // first use.
    if (inputDao != null) {
      return inputDao;
    } else {
      synchronized(this) {
        if(inputDao == null) {
          inputDao = new InputDaoImpl(this);
        }
        return inputDao;
      }
    }
  }

  @Override
  public MaterialDao getMaterialDao() {
    // One MaterialDaoImpl per database instance, created under the shared lock only when the
    // unlocked read finds null.
    if (materialDao != null) {
      return materialDao;
    } else {
      synchronized(this) {
        if(materialDao == null) {
          materialDao = new MaterialDaoImpl(this);
        }
        return materialDao;
      }
    }
  }

  @Override
  public NoteDao getNoteDao() {
    // One NoteDaoImpl per database instance, created under the shared lock only when the unlocked
    // read finds null.
    if (noteDao != null) {
      return noteDao;
    } else {
      synchronized(this) {
        if(noteDao == null) {
          noteDao = new NoteDaoImpl(this);
        }
        return noteDao;
      }
    }
  }

  @Override
  public PrinterDao getPrinterDao() {
    // One PrinterDaoImpl per database instance, created under the shared lock only when the
    // unlocked read finds null.
    if (printerDao != null) {
      return printerDao;
    } else {
      synchronized(this) {
        if(printerDao == null) {
          printerDao = new PrinterDaoImpl(this);
        }
        return printerDao;
      }
    }
  }

  @Override
  public SettingDao getSettingDao() {
    // One SettingDaoImpl per database instance, created under the shared lock only when the
    // unlocked read finds null.
    if (settingDao != null) {
      return settingDao;
    } else {
      synchronized(this) {
        if(settingDao == null) {
          settingDao = new SettingDaoImpl(this);
        }
        return settingDao;
      }
    }
  }

  @Override
  public SpoolDao getSpoolDao() {
    // One SpoolDaoImpl per database instance, created under the shared lock only when the unlocked
    // read finds null.
    if (spoolDao != null) {
      return spoolDao;
    } else {
      synchronized(this) {
        if(spoolDao == null) {
          spoolDao = new SpoolDaoImpl(this);
        }
        return spoolDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless its configuration allows main-thread queries,
    // because emptying every table and vacuuming can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is opened through RoomDatabase rather than on _db directly, so Room's own
      // transaction handling sees the deletes; the seven deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // With checks deferred, the deletes need not follow parent-to-child order; for example,
      // spools, the parent of inputs and notes, is emptied before them.
      _db.execSQL("DELETE FROM `settings`");
      _db.execSQL("DELETE FROM `materials`");
      _db.execSQL("DELETE FROM `spools`");
      _db.execSQL("DELETE FROM `inputs`");
      _db.execSQL("DELETE FROM `colors`");
      _db.execSQL("DELETE FROM `notes`");
      _db.execSQL("DELETE FROM `printers`");
      // Marks the work for commit; if a delete throws first, this is skipped and endTransaction
      // rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is always closed before the cleanup
      // steps below.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main database file; the returned
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If clearAllTables was called inside an outer transaction, endTransaction closes only the
      // inner level. This check keeps VACUUM, which SQLite rejects inside a transaction, from
      // throwing. Otherwise VACUUM rebuilds the file to give back the pages freed by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views; observers can
    // only follow the seven tables named in the call below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "settings","materials","spools","inputs","colors","notes","printers");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 5 is the schema version RoomOpenHelper compares with the file's stored version to choose
    // between creating, migrating or simply opening. The two strings passed after the delegate are
    // the identity hashes checked against room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // `uid INTEGER` with PRIMARY KEY makes it SQLite's rowid alias, so inserting a null uid
        // assigns the next rowid; the first insert into an empty table gets uid 1. The same
        // pattern is used in every table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `uid` INTEGER, PRIMARY KEY(`uid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `materials` (`name` TEXT NOT NULL, `material` TEXT NOT NULL, `density` REAL NOT NULL, `uid` INTEGER, PRIMARY KEY(`uid`))");
        // materialId must match an existing materials uid once onOpen enables foreign keys, and NO
        // ACTION makes deleting a still-referenced material fail. printerId has no constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS `spools` (`name` TEXT NOT NULL, `manufacturer` TEXT NOT NULL, `materialId` INTEGER NOT NULL, `printerId` INTEGER NOT NULL, `imageUri` TEXT, `diameter` REAL NOT NULL, `weight` INTEGER NOT NULL, `color` INTEGER NOT NULL, `minTemp` INTEGER NOT NULL, `maxTemp` INTEGER NOT NULL, `minBedTemp` INTEGER NOT NULL, `maxBedTemp` INTEGER NOT NULL, `price` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `uid` INTEGER, PRIMARY KEY(`uid`), FOREIGN KEY(`materialId`) REFERENCES `materials`(`uid`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Indexes the foreign-key column so child lookups and parent deletes avoid a full scan;
        // onValidateSchema expects this exact index name.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_spools_materialId` ON `spools` (`materialId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `inputs` (`spoolId` INTEGER NOT NULL, `label` TEXT, `inputLength` REAL NOT NULL, `note` TEXT, `timestamp` INTEGER NOT NULL, `uid` INTEGER, PRIMARY KEY(`uid`), FOREIGN KEY(`spoolId`) REFERENCES `spools`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_inputs_spoolId` ON `inputs` (`spoolId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `colors` (`color` INTEGER NOT NULL, `name` TEXT NOT NULL, `uid` INTEGER, PRIMARY KEY(`uid`))");
        // Notes follow the same cascade as inputs: deleting a spool also deletes its notes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`label` TEXT NOT NULL, `content` TEXT NOT NULL, `spoolId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `uid` INTEGER, PRIMARY KEY(`uid`), FOREIGN KEY(`spoolId`) REFERENCES `spools`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_spoolId` ON `notes` (`spoolId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `printers` (`name` TEXT NOT NULL, `manufacturer` TEXT NOT NULL, `spoolAmount` INTEGER NOT NULL, `imageUri` TEXT, `uid` INTEGER, PRIMARY KEY(`uid`))");
        // room_master_table stores the schema identity for this file; RoomOpenHelper compares it
        // with the hash passed to its constructor each time the file is opened.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This string must equal the first hash given to RoomOpenHelper below; if they differ,
        // opening an existing file fails the identity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2e49df524768f8fef4215f08fa9ad3a8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // RoomOpenHelper uses this for destructive migration, before createAllTables rebuilds the
        // same seven tables.
        db.execSQL("DROP TABLE IF EXISTS `settings`");
        db.execSQL("DROP TABLE IF EXISTS `materials`");
        db.execSQL("DROP TABLE IF EXISTS `spools`");
        db.execSQL("DROP TABLE IF EXISTS `inputs`");
        db.execSQL("DROP TABLE IF EXISTS `colors`");
        db.execSQL("DROP TABLE IF EXISTS `notes`");
        db.execSQL("DROP TABLE IF EXISTS `printers`");
        // mCallbacks is null when no callbacks were registered; otherwise each one is told after
        // all tables are gone.
        if (LocalDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LocalDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LocalDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Runs once for a newly created file, after createAllTables, so registered callbacks can
        // seed data into empty tables.
        if (LocalDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LocalDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LocalDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored first so that Room's later work and the tracker use this same
        // handle.
        LocalDatabase_Impl.this.mDatabase = db;
        // SQLite leaves foreign keys off on each new connection; without this, the NO ACTION and
        // CASCADE rules in spools, inputs and notes would not be enforced.
        db.execSQL("PRAGMA foreign_keys = ON");
        // The tracker is started before user callbacks run, so changes those callbacks make are
        // already tracked.
        LocalDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (LocalDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LocalDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LocalDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Removes any Room FTS content-sync triggers left after migrations; this schema declares
        // no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, affinity, notNull, primary-key position, default value and
        // creation source; data columns use key position 0.
        _columnsSettings.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsSettings.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        // uid has no NOT NULL in its DDL, so notNull is false, and it is key column 1 as the only
        // primary-key column.
        _columnsSettings.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettings = new TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        // Reads the actual table from the open file; a missing table comes back with no columns,
        // so it never equals the expected info.
        final TableInfo _existingSettings = TableInfo.read(db, "settings");
        if (! _infoSettings.equals(_existingSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "settings(fr.welveto.app.settings.model.SettingModel).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsMaterials = new HashMap<String, TableInfo.Column>(4);
        _columnsMaterials.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsMaterials.put("material", new TableInfo.Column("material", "TEXT", true, 0, null, 1));
        _columnsMaterials.put("density", new TableInfo.Column("density", "REAL", true, 0, null, 1));
        _columnsMaterials.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMaterials = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMaterials = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMaterials = new TableInfo("materials", _columnsMaterials, _foreignKeysMaterials, _indicesMaterials);
        final TableInfo _existingMaterials = TableInfo.read(db, "materials");
        if (! _infoMaterials.equals(_existingMaterials)) {
          return new RoomOpenHelper.ValidationResult(false, "materials(fr.welveto.app.material.model.MaterialModel).\n"
                  + " Expected:\n" + _infoMaterials + "\n"
                  + " Found:\n" + _existingMaterials);
        }
        // Capacity 15 matches the fifteen spool columns, including nullable imageUri.
        final HashMap<String, TableInfo.Column> _columnsSpools = new HashMap<String, TableInfo.Column>(15);
        _columnsSpools.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsSpools.put("manufacturer", new TableInfo.Column("manufacturer", "TEXT", true, 0, null, 1));
        _columnsSpools.put("materialId", new TableInfo.Column("materialId", "INTEGER", true, 0, null, 1));
        _columnsSpools.put("printerId", new TableInfo.Column("printerId", "INTEGER", true, 0, null, 1));
        _columnsSpools.put("imageUri", new TableInfo.Column("imageUri", "TEXT", false, 0, null, 1));
        _columnsSpools.put("diameter", new TableInfo.Column("diameter", "REAL", true, 0, null, 1));
        _columnsSpools.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0, null, 1));
        _columnsSpools.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        _columnsSpools.put("minTemp", new TableInfo.Column("minTemp", "INTEGER", true, 0, null, 1));
        _columnsSpools.put("maxTemp", new TableInfo.Column("maxTemp", "INTEGER", true, 0, null, 1));
        _columnsSpools.put("minBedTemp", new TableInfo.Column("minBedTemp", "INTEGER", true, 0, null, 1));
        _columnsSpools.put("maxBedTemp", new TableInfo.Column("maxBedTemp", "INTEGER", true, 0, null, 1));
        _columnsSpools.put("price", new TableInfo.Column("price", "REAL", true, 0, null, 1));
        _columnsSpools.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsSpools.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpools = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are referenced table, on-delete action, on-update action, local
        // columns and referenced columns; both actions are NO ACTION, as in the DDL.
        _foreignKeysSpools.add(new TableInfo.ForeignKey("materials", "NO ACTION", "NO ACTION", Arrays.asList("materialId"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesSpools = new HashSet<TableInfo.Index>(1);
        // Non-unique index on materialId, matching the CREATE INDEX run in createAllTables.
        _indicesSpools.add(new TableInfo.Index("index_spools_materialId", false, Arrays.asList("materialId")));
        final TableInfo _infoSpools = new TableInfo("spools", _columnsSpools, _foreignKeysSpools, _indicesSpools);
        final TableInfo _existingSpools = TableInfo.read(db, "spools");
        if (! _infoSpools.equals(_existingSpools)) {
          return new RoomOpenHelper.ValidationResult(false, "spools(fr.welveto.app.spool.model.SpoolModel).\n"
                  + " Expected:\n" + _infoSpools + "\n"
                  + " Found:\n" + _existingSpools);
        }
        final HashMap<String, TableInfo.Column> _columnsInputs = new HashMap<String, TableInfo.Column>(6);
        _columnsInputs.put("spoolId", new TableInfo.Column("spoolId", "INTEGER", true, 0, null, 1));
        _columnsInputs.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsInputs.put("inputLength", new TableInfo.Column("inputLength", "REAL", true, 0, null, 1));
        _columnsInputs.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        _columnsInputs.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsInputs.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInputs = new HashSet<TableInfo.ForeignKey>(1);
        // "CASCADE" comes first because it is the on-delete action, matching ON DELETE CASCADE ...
        // ON UPDATE NO ACTION in the inputs DDL.
        _foreignKeysInputs.add(new TableInfo.ForeignKey("spools", "CASCADE", "NO ACTION", Arrays.asList("spoolId"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesInputs = new HashSet<TableInfo.Index>(1);
        _indicesInputs.add(new TableInfo.Index("index_inputs_spoolId", false, Arrays.asList("spoolId")));
        final TableInfo _infoInputs = new TableInfo("inputs", _columnsInputs, _foreignKeysInputs, _indicesInputs);
        final TableInfo _existingInputs = TableInfo.read(db, "inputs");
        if (! _infoInputs.equals(_existingInputs)) {
          return new RoomOpenHelper.ValidationResult(false, "inputs(fr.welveto.app.spool.model.InputModel).\n"
                  + " Expected:\n" + _infoInputs + "\n"
                  + " Found:\n" + _existingInputs);
        }
        final HashMap<String, TableInfo.Column> _columnsColors = new HashMap<String, TableInfo.Column>(3);
        _columnsColors.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        _columnsColors.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsColors.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysColors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesColors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoColors = new TableInfo("colors", _columnsColors, _foreignKeysColors, _indicesColors);
        final TableInfo _existingColors = TableInfo.read(db, "colors");
        if (! _infoColors.equals(_existingColors)) {
          return new RoomOpenHelper.ValidationResult(false, "colors(fr.welveto.app.colors.model.ColorModel).\n"
                  + " Expected:\n" + _infoColors + "\n"
                  + " Found:\n" + _existingColors);
        }
        final HashMap<String, TableInfo.Column> _columnsNotes = new HashMap<String, TableInfo.Column>(5);
        _columnsNotes.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
        _columnsNotes.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsNotes.put("spoolId", new TableInfo.Column("spoolId", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotes = new HashSet<TableInfo.ForeignKey>(1);
        // Same cascade shape as inputs: deleting a spool removes its notes.
        _foreignKeysNotes.add(new TableInfo.ForeignKey("spools", "CASCADE", "NO ACTION", Arrays.asList("spoolId"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesNotes = new HashSet<TableInfo.Index>(1);
        _indicesNotes.add(new TableInfo.Index("index_notes_spoolId", false, Arrays.asList("spoolId")));
        final TableInfo _infoNotes = new TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
        final TableInfo _existingNotes = TableInfo.read(db, "notes");
        if (! _infoNotes.equals(_existingNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "notes(fr.welveto.app.notes.model.NoteModel).\n"
                  + " Expected:\n" + _infoNotes + "\n"
                  + " Found:\n" + _existingNotes);
        }
        final HashMap<String, TableInfo.Column> _columnsPrinters = new HashMap<String, TableInfo.Column>(5);
        _columnsPrinters.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsPrinters.put("manufacturer", new TableInfo.Column("manufacturer", "TEXT", true, 0, null, 1));
        _columnsPrinters.put("spoolAmount", new TableInfo.Column("spoolAmount", "INTEGER", true, 0, null, 1));
        _columnsPrinters.put("imageUri", new TableInfo.Column("imageUri", "TEXT", false, 0, null, 1));
        _columnsPrinters.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrinters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrinters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrinters = new TableInfo("printers", _columnsPrinters, _foreignKeysPrinters, _indicesPrinters);
        final TableInfo _existingPrinters = TableInfo.read(db, "printers");
        if (! _infoPrinters.equals(_existingPrinters)) {
          return new RoomOpenHelper.ValidationResult(false, "printers(fr.welveto.app.printer.model.PrinterModel).\n"
                  + " Expected:\n" + _infoPrinters + "\n"
                  + " Found:\n" + _existingPrinters);
        }
        // Reached only when all seven tables match column for column, including keys and indexes.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2e49df524768f8fef4215f08fa9ad3a8", "f4adab1678cc5b1fb9af997ee60184e6");
    // Wraps the database name and the callback above into the platform config; a null name gives
    // an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the concrete SQLite implementation is
    // chosen there; the returned helper opens the file lazily on its first getWritableDatabase or
    // getReadableDatabase call.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares, so Room can
    // check that every required converter was supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SettingDao.class, SettingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MaterialDao.class, MaterialDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SpoolDao.class, SpoolDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(InputDao.class, InputDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NoteDao.class, NoteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ColorDao.class, ColorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PrinterDao.class, PrinterDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
