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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.message.MessageApplication;
import app.spool.event.AddSpoolsEvent;
import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.spool.model.SpoolModel;

/** The services that the application's ComponentProvider hands out. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @After
    public void tearDown() {
        LocalDatabase db = LocalDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication());
        waitFor(() -> db.query("SELECT * FROM colors", null).getCount() > 0);
        db.close();
        LocalDatabase.Companion.clearInstance();
    }

    @Test
    public void providerHandsOutEachServiceOnce() {
        ComponentProvider provider = MessageApplication.Companion.getMessageHelper();
        Object[] services = {provider.getAnalytics(), provider.getDatabase(), provider.getNetworkMonitor(),
                provider.getSensors(), provider.getMedia(), provider.getStorage(), provider.getImageLoader(),
                provider.getSession(), provider.getPermissions(), provider.getExecutor(), provider.getColorActions(),
                provider.getPreferences(), provider.getApiClient()};
        for (Object service : services) {
            assertNotNull(service);
        }
        assertSame(provider.getImageLoader(), provider.getImageLoader());
    }

    @Test
    public void addingSpoolStoresItWithInitialInputAndPostsEvent() {
        ComponentProvider provider = MessageApplication.Companion.getMessageHelper();
        waitFor(() -> !provider.getPermissions().getAll().isEmpty());
        MaterialModel pla = provider.getPermissions().getAll().get(0);
        SpoolModel spool = new SpoolModel("Red", "Acme", pla.getUid(), -1L, null, 1.75f, 1000, 0,
                190, 220, 50, 60, 20f, 1L, null);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            provider.getImageLoader().addSpools(Collections.singletonList(spool), Collections.singletonList(1000));
            waitFor(() -> !events.added.isEmpty());
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(events.added.get(0).getSuccess());
        SpoolModel stored = provider.getImageLoader().getAllSpools().get(0);
        assertEquals("Red", stored.getName());
        assertEquals(1, provider.getImageLoader().getInputsForSpool(stored).size());

    }

    @Test
    public void replacementCloudDatabaseDeliversModels() {
        List<MaterialModel> read = new ArrayList<>();
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                MaterialModel value = snapshot.getValue(MaterialModel.class);
                if (value != null) {
                    read.add(value);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference("cloud_database/test").addValueEventListener(listener);
        FirebaseDatabase.getInstance().getReference("cloud_database/test").setValue(new MaterialModel("PETG", "petg", 1.27f, 3L));
        waitFor(() -> !read.isEmpty());
        assertEquals(new MaterialModel("PETG", "petg", 1.27f, 3L), read.get(0));
        FirebaseDatabase.getInstance().getReference("cloud_database/test").removeEventListener(listener);
    }

    public static class Events {
        final List<AddSpoolsEvent> added = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onAdded(AddSpoolsEvent event) {
            added.add(event);
        }
    }
}
