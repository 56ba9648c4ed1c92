package app;

import static app.MainLooperWait.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.printing3d.spoolsmanager.R;
import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import app.services.ComponentProvider;
import app.message.MessageApplication;
import fr.welveto.app.base.persistence.CloudStore;
import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.base.view.MainActivity;

/**
 * Base of the tests that run the app: waits for the database's first seeding before each test, and
 * afterwards closes the database and drops what lives in statics across Robolectric's fresh
 * applications (the event bus, the replacement cloud database, the signed-in user).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected LocalDatabase db;
    protected ActivityController<MainActivity> mainScreen;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric creates no content provider by itself; Picasso's one gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        db = LocalDatabase.Companion.getDatabase(app);
        waitFor(() -> db.getSettingDao().getByKey("firstLaunch") != null && !db.getMaterialDao().getAll().isEmpty()
                && db.query("SELECT * FROM colors", null).getCount() > 0);
    }

    @After
    public void resetStatics() throws Exception {
        // Closes the main screen, so its lists stop observing data that background work still changes.
        if (mainScreen != null) {
            mainScreen.close();
            shadowOf(Looper.getMainLooper()).idle();
        }
        db.close();
        LocalDatabase.Companion.clearInstance();
        FirebaseAuth.getInstance().setCurrentUser(null);
        resetStatic(EventBus.class, "defaultInstance");
        resetStatic(FirebaseDatabase.class, "instance");
        resetStatic(CloudStore.class, "instance");
    }

    /** Opens MainActivity past the welcome on a drawer item's screen; the test's end closes it. */
    protected MainActivity openMainOn(int navItemId) {
        skipWelcome();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        showDrawerItem(main, navItemId);
        return main;
    }

    /** Picks a drawer item on the main screen, as the user does, and lets its screen settle. */
    protected static void showDrawerItem(MainActivity main, int navItemId) {
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(navItemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected ComponentProvider services() {
        return MessageApplication.Companion.getComponents();
    }

    /** Marks the first launch as done, so MainActivity opens on the dashboard. */
    protected void skipWelcome() {
        services().getSettingsService().setFirstLaunch(false);
        waitFor(() -> !services().getSettingsService().isFirstLaunch());
    }

    /** Follows a path of the replacement cloud database; the reference holds its latest value. */
    protected static <T> AtomicReference<T> watchCloud(String path, Class<T> type) {
        AtomicReference<T> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return value;
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
