/*
 * Tests the real Room database from LocalDatabase's companion. setUp waits for the background
 * seeding, and tearDown closes and clears the singleton so each test opens a new instance. The
 * tests cover seeding and app wiring, DAO writes read back through LiveData, cascading deletes, a
 * foreign key that blocks deleting a material, settings writes that post EventBus events, currency
 * in a locale with no country, migration from a hand-built version 1 file, and SpoolModel
 * equality. observe registers a forever observer and idles the main looper until a value arrives.
 */
package fr.welveto.app.base.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.message.MessageApplication;
import app.settings.event.SettingsEvent;
import app.settings.preferences.AppSettings;
import fr.welveto.app.base.ApplicationImpl;
import fr.welveto.app.colors.model.ColorModel;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.notes.model.NoteModel;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.settings.model.obj.ShowLengthWeight;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.model.SpoolOrder;

/** The app's Room database, its DAOs and the settings store, as the application joins them. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Application app;
    /**
     * Some tests replace this field with a rebuilt database, and tearDown closes whichever
     * instance it holds.
     */
    private LocalDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The wait checks settings, materials and colors separately, since each table may fill at
        // a different moment.
        db = LocalDatabase.Companion.getDatabase(app);
        // Seeding runs on its own thread once the file is created.
        waitFor(() -> db.getSettingDao().getByKey("firstLaunch") != null && db.getMaterialDao().getAll().size() > 0
                && db.query("SELECT * FROM colors", null).getCount() > 0);
    }

    @After
    public void tearDown() {
        // Clearing the instance makes the next getDatabase open a new one; otherwise later tests
        // would get this closed database back.
        db.close();
        LocalDatabase.Companion.clearInstance();
    }

    @Test
    public void applicationStartsAndDatabaseIsSeeded() {
        assertTrue(app instanceof ApplicationImpl);
        assertNotNull(MessageApplication.Companion.getComponents());
        // 14 is the size of the seeded material list, so changing the seed changes this count.
        assertEquals(14, db.getMaterialDao().getAll().size());
        assertEquals("true", db.getSettingDao().getByKey("firstLaunch").getValue());
        assertFalse(observe(db.getColorDao().getAllColors()).isEmpty());
    }

    @Test
    public void daosInsertUpdateDeleteAndObserve() {
        MaterialModel material = db.getMaterialDao().getAll().get(0);
        long spoolId = db.getSpoolDao().insertAll(Collections.singletonList(spool("Red", material.getUid()))).get(0);
        SpoolModel spool = db.getSpoolDao().getById(spoolId);
        assertEquals("Red", spool.getName());
        // spool() passes -1L as printer id, and it reads back unchanged as the value for no
        // printer.
        assertEquals(-1L, spool.getPrinterId());

        spool.setName("Blue");
        // update returns the number of rows changed, here 1 for the single spool.
        assertEquals(1, db.getSpoolDao().update(Collections.singletonList(spool)));
        assertEquals("Blue", observe(db.getSpoolDao().observeById(spoolId)).getName());
        assertEquals(1, observe(db.getSpoolDao().observeAll()).size());

        long inputId = db.getInputDao().insertInput(new InputModel(spoolId, "print", 2.5f, null, 10L, null));
        db.getInputDao().insertInput(new InputModel(spoolId, "later", 1f, null, 20L, null));
        List<InputModel> inputs = observe(db.getInputDao().observeBySpoolId(spoolId));
        // Inputs come newest first: "later" has timestamp 20 against 10. getBySpoolId uses the
        // same order, so index 1 below is the first input inserted.
        assertEquals("later", inputs.get(0).getLabel());
        InputModel first = db.getInputDao().getBySpoolId(spoolId).get(1);
        assertEquals(inputId, (long) first.getUid());
        first.setInputLength(3f);
        assertEquals(1, db.getInputDao().updateInput(first));
        assertEquals(1, db.getInputDao().deleteInput(first));

        db.getNoteDao().insert(Collections.singletonList(new NoteModel("label", "content", spoolId, 5L, null)));
        assertEquals(1, db.getNoteDao().countBySpool(spoolId));
        assertEquals("content", observe(db.getNoteDao().getNotesBySpool(spoolId)).get(0).getContent());

        long printerId = db.getPrinterDao().insertAll(Collections.singletonList(new PrinterModel("Mk3", "Acme", 2, null, null))).get(0);
        PrinterModel printer = db.getPrinterDao().getByUid(printerId);
        printer.setSpoolAmount(3);
        assertEquals(1, db.getPrinterDao().update(Collections.singletonList(printer)));
        assertEquals(3, observe(db.getPrinterDao().observeAll()).get(0).getSpoolAmount());

        int colors = db.getColorDao().insertColors(Collections.singletonList(new ColorModel(0xFF00FF00, "Green", null))).size();
        assertEquals(1, colors);

        // Deleting the spool cascades to its inputs and notes.
        assertEquals(1, db.getSpoolDao().delete(Collections.singletonList(spool)));
        assertTrue(db.getInputDao().getAll().isEmpty());
        assertTrue(db.getNoteDao().getAll().isEmpty());
        assertEquals(1, db.getPrinterDao().delete(Collections.singletonList(printer)));
    }

    @Test
    public void materialUsedBySpoolCannotBeDeleted() {
        MaterialModel material = db.getMaterialDao().getAll().get(0);
        db.getSpoolDao().insertAll(Collections.singletonList(spool("Red", material.getUid())));
        try {
            // The stored spool's materialId references this row, so SQLite refuses the delete and
            // the material survives.
            db.getMaterialDao().delete(Collections.singletonList(material));
            fail("the foreign key should refuse the delete");
        } catch (android.database.sqlite.SQLiteConstraintException expected) {
            assertNotNull(db.getMaterialDao().getByUid(material.getUid()));
        }
    }

    @Test
    public void settingsStoreReadsWritesAndPostsEvents() {
        // The settings store from the application's component graph, backed by the same settings
        // table the DAO reads.
        AppSettings settings = MessageApplication.Companion.getComponents().getSettingsService();
        assertTrue(settings.isFirstLaunch());
        assertEquals(ShowLengthWeight.BOTH, settings.getShowLengthWeight());

        SettingsEvents subscriber = new SettingsEvents();
        List<SettingsEvent> events = subscriber.events;
        // Each of the three setters posts one SettingsEvent. Delivery may come off the test
        // thread, hence the synchronized list and the wait for exactly three.
        EventBus.getDefault().register(subscriber);
        try {
            settings.setFirstLaunch(false);
            settings.setSpoolOrder(SpoolOrder.values()[2]);
            settings.setCloudUuid("abc");
            waitFor(() -> events.size() == 3);
        } finally {
            // Unregistering in finally keeps a failed wait from leaving the subscriber on the
            // default bus for later tests.
            EventBus.getDefault().unregister(subscriber);
        }
        assertFalse(settings.isFirstLaunch());
        assertEquals(SpoolOrder.values()[2], settings.getSpoolOrder());
        assertEquals("abc", settings.getCloudUuid());
    }

    @Test
    public void localeWithoutCountrySeedsAndReadsStoredCurrency() {
        Locale locale = Locale.getDefault();
        // Region 419 is an area code, not a country, so no currency follows from the locale alone.
        // The database is rebuilt below so seeding runs under this locale.
        Locale.setDefault(new Locale("es", "419"));
        try {
            db.close();
            LocalDatabase.Companion.clearInstance();
            // Deleting the file makes getDatabase create and seed it again.
            app.deleteDatabase("app-database.db");
            db = LocalDatabase.Companion.getDatabase(app);
            waitFor(() -> db.getMaterialDao().getAll().size() > 0);
            AppSettings settings = MessageApplication.Companion.getComponents().getSettingsService();
            settings.setCurrency(Currency.getInstance("EUR"));
            // The currency write reaches the table asynchronously, so the raw "currency" row is
            // polled before reading it back through the store.
            waitFor(() -> "EUR".equals(db.getSettingDao().getByKey("currency").getValue()));
            assertEquals(Currency.getInstance("EUR"), settings.getCurrency());
        } finally {
            // The default locale is restored even on failure so other tests keep their locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void migrationsFromVersionOneKeepRows() {
        db.close();
        LocalDatabase.Companion.clearInstance();
        File file = app.getDatabasePath("app-database.db");
        app.deleteDatabase("app-database.db");
        // Builds a version 1 file by hand: settings, materials, spools with no printer column, and
        // inputs, plus one material and one spool. user_version 1 makes Room run its migrations
        // when it opens the file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE settings (`key` TEXT NOT NULL, `value` TEXT NOT NULL, uid INTEGER, PRIMARY KEY(uid))");
        old.execSQL("CREATE TABLE materials (name TEXT NOT NULL, material TEXT NOT NULL, density REAL NOT NULL, uid INTEGER, PRIMARY KEY(uid))");
        old.execSQL("CREATE TABLE spools (name TEXT NOT NULL, manufacturer TEXT NOT NULL, materialId INTEGER NOT NULL, imageUri TEXT, diameter REAL NOT NULL, weight INTEGER NOT NULL, color INTEGER NOT NULL, minTemp INTEGER NOT NULL, maxTemp INTEGER NOT NULL, minBedTemp INTEGER NOT NULL, maxBedTemp INTEGER NOT NULL, price REAL NOT NULL, timestamp INTEGER NOT NULL, uid INTEGER, PRIMARY KEY(uid), FOREIGN KEY(materialId) REFERENCES materials(uid) ON UPDATE NO ACTION ON DELETE NO ACTION)");
        old.execSQL("CREATE INDEX index_spools_materialId ON spools (materialId)");
        old.execSQL("CREATE TABLE inputs (spoolId INTEGER NOT NULL, label TEXT, inputLength REAL NOT NULL, timestamp INTEGER NOT NULL, uid INTEGER, PRIMARY KEY(uid), FOREIGN KEY(spoolId) REFERENCES spools(uid) ON UPDATE NO ACTION ON DELETE CASCADE)");
        old.execSQL("CREATE INDEX index_inputs_spoolId ON inputs (spoolId)");
        old.execSQL("INSERT INTO materials VALUES ('PLA', 'pla', 1.24, 1)");
        // Values follow the column order: name, manufacturer, materialId 1, imageUri NULL,
        // diameter 1.75, weight 1000, color 0, temperatures 190/220, bed 50/60, price 20.0,
        // timestamp 1, uid 1.
        old.execSQL("INSERT INTO spools VALUES ('Old', 'Acme', 1, NULL, 1.75, 1000, 0, 190, 220, 50, 60, 20.0, 1, 1)");
        old.execSQL("PRAGMA user_version = 1");
        old.close();

        db = LocalDatabase.Companion.getDatabase(app);
        SpoolModel spool = db.getSpoolDao().getById(1);
        assertEquals("Old", spool.getName());
        // The migrated spool reads back with printer id -1, the no-printer value.
        assertEquals(-1L, spool.getPrinterId());
        // Inserting into printers and colors passes only if the migrations created those tables.
        assertEquals(1, db.getPrinterDao().insertAll(Collections.singletonList(new PrinterModel("P", "M", 1, null, null))).size());
        assertTrue(db.getColorDao().insertColors(Collections.singletonList(new ColorModel(1, "c", null))).size() == 1);
    }

    @Test
    public void spoolsEqualWithAndWithoutPrinterHashAlike() {
        SpoolModel plain = spool("Red", 1L), attached = spool("Red", 1L);
        attached.setPrinter(new PrinterModel("Mk3", "Acme", 2, null, 7L));
        // equals ignores the attached printer, and the hash must then match, since equal objects
        // need equal hashes.
        assertEquals(plain, attached);
        assertEquals(plain.hashCode(), attached.hashCode());
    }

    public static class SettingsEvents {
        /**
         * Synchronized because events may be added on a delivery thread while the test polls the
         * size.
         */
        final List<SettingsEvent> events = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onEvent(SettingsEvent event) {
            events.add(event);
        }
    }

    /**
     * Every field is fixed except name and material; printer id -1 means no printer.
     */
    private static SpoolModel spool(String name, Long materialId) {
        return new SpoolModel(name, "Acme", materialId, -1L, null, 1.75f, 1000, 0xFFFF0000,
                190, 220, 50, 60, 20f, 1L, null);
    }

    /**
     * LiveData dispatches on the main looper, so each poll idles it. The last value is returned in
     * case several arrive; the observer stays registered.
     */
    private static <T> T observe(LiveData<T> liveData) {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !values.isEmpty();
        });
        return values.get(values.size() - 1);
    }
}
