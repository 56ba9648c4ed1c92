/*
 * Checks the shop screen under Robolectric by opening MainActivity and choosing the shop entry of
 * the navigation drawer, once with a signed-in Firebase user and once without one. With a user,
 * the test waits for two rows from the cloud list and checks their order. It then types a query
 * into the toolbar SearchView and taps the remaining row to check the intent that is started.
 * Without a user, a login dialog is shown and the shop list is never inflated. The row helpers
 * depend on each other: laidOut must run before name, because rows only become children once the
 * list is laid out.
 */
package fr.welveto.app.shop.view;

import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.printing3d.spoolsmanager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.AppTestBase;
import fr.welveto.app.base.view.MainActivity;

/** The shop list of the cloud database: newest first, searched from the toolbar, a tap opens the shop. */
public class ShopViewGroupTest extends AppTestBase {

    /**
     * The row index counts laid-out children, so laidOut must run first after each adapter change,
     * or getChildAt returns null.
     */
    private static String name(RecyclerView list, int row) {
        return list.getChildAt(row).<TextView>findViewById(R.id.tv_shop_name).getText().toString();
    }

    /**
     * Measuring with spec 0 and laying out in a 1000 by 2000 box makes the RecyclerView bind child
     * views for its current items, which Robolectric does not do by itself.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void shopsListedNewestFirstFilteredBySearchAndOpenedOnTap() {
        // A current user is what lets the shop screen load; the second test leaves it unset and
        // gets the login dialog instead.
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("u1", "Ann", "ann@example.com"));
        skipWelcome();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Triggers the drawer item as a tap would; idling the main looper runs the posted work so
        // the content frame holds the new screen before it is checked.
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_shop, 0);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout content = main.findViewById(R.id.fl_home_content);
        assertTrue(content.getChildAt(0) instanceof ShopViewGroup);

        RecyclerView list = main.findViewById(R.id.rcv_shops);
        // The shops arrive asynchronously, so the test polls until the adapter holds both before
        // reading rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        laidOut(list);
        // Row 0 must be the newer shop, per the newest-first rule in the class comment.
        assertEquals("Sample Filament Shop", name(list, 0));
        assertEquals("Sample Printer Parts", name(list, 1));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The query text is not part of the kept shop's name, so this match comes from other shop
        // fields; submit is false, so filtering must react to the text change alone.
        search.setQuery("NOZZLES", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        laidOut(list);
        assertEquals("Sample Printer Parts", name(list, 0));

        // The shadow records started intents instead of launching them, so the tap is checked as
        // an ACTION_VIEW intent carrying the shop's web address.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://parts.example.org/", open.getDataString());
    }

    @Test
    public void signedOutUserGetsLoginDialogInsteadOfShop() {
        skipWelcome();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_shop, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A null list shows the shop view group was never placed in the content frame.
        assertNull(main.findViewById(R.id.rcv_shops));
    }
}
