/*
 * Runs the application's services inside Robolectric and checks what each one produces. The checks
 * are that the provider hands out non-null services and reuses the spool service, that adding a
 * spool stores it with one input and posts an event, that the replacement cloud database returns
 * what was written, that the executor runs two tasks at once, and that a directory error carries
 * the server's status and message. Events reach the tests through the shared EventBus, collected
 * in Events lists. Each test registers its collector before acting and unregisters it in a finally
 * block. tearDown closes and forgets the database so the next test opens a fresh one.
 */
package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.error.BaseError;
import app.message.MessageApplication;
import app.network.event.GetDataEvent;
import app.spool.event.AddSpoolsEvent;
import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.spool.model.SpoolModel;

/** The services that the application's ComponentProvider hands out. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @After
    public void tearDown() {
        // Waits until the colours seeding has written rows before closing, so closing does not cut
        // into that work. clearInstance then makes the next test open a new database.
        LocalDatabase db = LocalDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication());
        waitFor(() -> db.query("SELECT * FROM colors", null).getCount() > 0);
        db.close();
        LocalDatabase.Companion.clearInstance();
    }

    @Test
    public void providerHandsOutEachServiceOnce() {
        ComponentProvider provider = MessageApplication.Companion.getComponents();
        Object[] services = {provider.getFilamentDirectoryService(), provider.getShopService(), provider.getNfcService(),
                provider.getLoginService(), provider.getNotesService(), provider.getSettingsService(), provider.getSpoolService(),
                provider.getAnalyticsService(), provider.getMaterialsService(), provider.getExecutor(), provider.getColorActions(),
                provider.getPrintersService(), provider.getSyncService()};
        for (Object service : services) {
            assertNotNull(service);
        }
        // Two calls must return the same object, so the provider caches at least the spool
        // service.
        assertSame(provider.getSpoolService(), provider.getSpoolService());
    }

    @Test
    public void addingSpoolStoresItWithInitialInputAndPostsEvent() {
        ComponentProvider provider = MessageApplication.Companion.getComponents();
        // Materials are seeded in the background, so get(0) below must wait for them.
        waitFor(() -> !provider.getMaterialsService().getAll().isEmpty());
        MaterialModel pla = provider.getMaterialsService().getAll().get(0);
        // The spool takes the first seeded material's uid as its material.
        SpoolModel spool = new SpoolModel("Red", "Acme", pla.getUid(), -1L, null, 1.75f, 1000, 0,
                190, 220, 50, 60, 20f, 1L, null);
        Events events = new Events();
        // Registering before the call ensures the event cannot be posted before a subscriber
        // exists.
        EventBus.getDefault().register(events);
        try {
            // The second list holds one value per spool. The test later expects exactly one input
            // stored for this spool.
            provider.getSpoolService().addSpools(Collections.singletonList(spool), Collections.singletonList(1000));
            waitFor(() -> !events.added.isEmpty());
        } finally {
            // Unregistering in finally keeps this collector off the default bus for later tests,
            // even when the wait fails.
            EventBus.getDefault().unregister(events);
        }
        assertTrue(events.added.get(0).getSuccess());
        // get(0) expects the fresh database to hold only this spool.
        SpoolModel stored = provider.getSpoolService().getAllSpools().get(0);
        assertEquals("Red", stored.getName());
        assertEquals(1, provider.getSpoolService().getInputsForSpool(stored).size());

    }

    @Test
    public void replacementCloudDatabaseDeliversModels() {
        List<MaterialModel> read = new ArrayList<>();
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                MaterialModel value = snapshot.getValue(MaterialModel.class);
                // The listener may first fire with no value at the path, and such snapshots are
                // skipped.
                if (value != null) {
                    read.add(value);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        // The listener is attached before the write, so the write's change reaches it.
        FirebaseDatabase.getInstance().getReference("cloud_database/test").addValueEventListener(listener);
        FirebaseDatabase.getInstance().getReference("cloud_database/test").setValue(new MaterialModel("PETG", "petg", 1.27f, 3L));
        waitFor(() -> !read.isEmpty());
        // The comparison relies on MaterialModel's equals matching field by field after the round
        // trip.
        assertEquals(new MaterialModel("PETG", "petg", 1.27f, 3L), read.get(0));
        FirebaseDatabase.getInstance().getReference("cloud_database/test").removeEventListener(listener);
    }

    @Test
    public void executorRunsTasksSideBySide() throws Exception {
        // The count reaches zero only when both tasks run at once. Run one after another, the
        // first task sits in its own 5 s wait before the second task can count down.
        CountDownLatch started = new CountDownLatch(2);
        Runnable task = () -> {
            started.countDown();
            try {
                started.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        ExecutorRouter executor = MessageApplication.Companion.getComponents().getExecutor();
        executor.execute(0, task);
        executor.execute(0, task);
        assertTrue(started.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void directoryErrorCarriesTheServersMessage() throws Exception {
        // Port 0 lets the system choose a free port. Every path answers 404 with a JSON body.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"message\":\"Unknown brand\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Points the directory URL at the local server for this test only; the finally block
        // clears it so later tests don't see it.
        System.setProperty("filament.directory.url", "http://localhost:" + server.getAddress().getPort() + "/");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            MessageApplication.Companion.getComponents().getFilamentDirectoryService().loadMaterials("Nobody");
            waitFor(() -> !events.data.isEmpty());
        } finally {
            EventBus.getDefault().unregister(events);
            System.clearProperty("filament.directory.url");
            server.stop(0);
        }
        // Expects the status code and the server's message inside a BaseError. The comparison
        // relies on GetDataEvent's equals.
        assertEquals(new GetDataEvent<>("ERROR", new BaseError(404, "Unknown brand"), null, "FD_MATERIALS_EVENT"),
                events.data.get(0));
    }

    public static class Events {
        /**
         * Synchronized lists, because subscribers can be called on the posting worker thread while
         * the test thread polls them.
         */
        final List<AddSpoolsEvent> added = Collections.synchronizedList(new ArrayList<>());
        final List<GetDataEvent<?>> data = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onAdded(AddSpoolsEvent event) {
            added.add(event);
        }

        @Subscribe
        public void onData(GetDataEvent<?> event) {
            data.add(event);
        }
    }
}
