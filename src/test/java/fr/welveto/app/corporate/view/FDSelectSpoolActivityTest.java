/*
 * Drives the online filament directory screen against a local stub server. Each test starts the
 * server on a free port and hands its URL to the app through a system property. The tests then
 * walk the three-page pager from brands to materials to spools. One test enters from the main
 * drawer, checks that tapping a spool starts a view intent, and checks that back steps the pager
 * down one page at a time. Another test runs in selection mode and checks that the chosen brand,
 * material and spool come back as result extras. A third test checks the pager adapter's titles
 * for each instantiated position.
 */
package fr.welveto.app.corporate.view;

import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.printing3d.spoolsmanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import app.AppTestBase;
import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.corporate.model.FDSpoolModel;
import fr.welveto.app.corporate.view.adapter.FDPagerAdapter;
import stub.filamentdirectory.FilamentDirectoryServer;

/** The online filament directory: brands, a brand's materials, their spools, from the replacement server. */
public class FDSelectSpoolActivityTest extends AppTestBase {

    /**
     * Created in startDirectory and stopped in stopDirectory, so no server outlives a test.
     */
    private FilamentDirectoryServer server;

    @Before
    public void startDirectory() throws IOException {
        // Port 0 lets the server pick any free port; the real port is read back with getPort for
        // the URL.
        server = FilamentDirectoryServer.start(0);
        // The base URL uses the stub's real port and ends with a slash. stopDirectory clears it
        // again so no later test inherits the value.
        System.setProperty("filament.directory.url", "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopDirectory() {
        server.stop();
        System.clearProperty("filament.directory.url");
    }

    /** Waits for the page's list to hold rows, lays it out and taps the row showing text. */
    private static void tapRow(FDSelectSpoolActivity screen, int listId, int textId, String text) {
        RecyclerView list = screen.findViewById(listId);
        // Rows come from the server asynchronously, so this waits for the adapter to exist and
        // hold rows before laying out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measuring and laying out in a fixed 1000 by 2000 frame makes the list bind child views.
        // Only rows that fit in this frame can be found by the loop below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            // The label must match the text exactly.
            if (text.equals(label.getText().toString())) {
                list.getChildAt(i).performClick();
                // Idling the main looper runs the work the click posted, such as the pager
                // switching page, before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no laid-out row shows the text.
        throw new AssertionError("no row " + text);
    }

    private static int rows(FDSelectSpoolActivity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // Returns zero while no adapter is set, so waitFor can poll before the list is wired.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void drawerOpensDirectoryAndPagesGoBrandMaterialSpoolAndBack() {
        skipWelcome();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fires the drawer's directory entry as a menu action without opening the drawer.
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_fd, 0);
        // The main screen only records the start; the directory screen is then built from that
        // same intent.
        Intent fd = shadowOf(main).getNextStartedActivity();
        assertEquals(FDSelectSpoolActivity.class.getName(), fd.getComponent().getClassName());

        FDSelectSpoolActivity screen = Robolectric.buildActivity(FDSelectSpoolActivity.class, fd).setup().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        waitFor(() -> rows(screen, R.id.rcv_brands) == 2);
        tapRow(screen, R.id.rcv_brands, R.id.tv_brand_name, "Sample Filaments");
        // Tapping a brand moves the pager from page 0 to page 1, the materials list.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> rows(screen, R.id.rcv_materials) == 2);
        tapRow(screen, R.id.rcv_materials, R.id.tv_material_name, "PLA");
        assertEquals(2, pager.getCurrentItem());
        waitFor(() -> rows(screen, R.id.rcv_spools) == 2);
        tapRow(screen, R.id.rcv_spools, R.id.tv_spool_name, "Sample PLA Red");

        // Outside selection mode, tapping a spool starts an ACTION_VIEW intent whose data ends
        // with the spool's path.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().endsWith("spools/sample-pla-red"));

        // Back steps from spools to materials, then from materials to brands, instead of closing
        // the screen.
        screen.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        screen.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void selectionModeReturnsChosenSpool() {
        // The "extra.selection" flag makes the screen return the choice as a result instead of
        // starting a view intent.
        Intent selection = new Intent(app, FDSelectSpoolActivity.class).putExtra("extra.selection", true);
        FDSelectSpoolActivity screen = Robolectric.buildActivity(FDSelectSpoolActivity.class, selection).setup().get();
        // No separate waits are needed here because tapRow itself waits for each list to fill.
        tapRow(screen, R.id.rcv_brands, R.id.tv_brand_name, "Example Plastics");
        tapRow(screen, R.id.rcv_materials, R.id.tv_material_name, "ABS");
        tapRow(screen, R.id.rcv_spools, R.id.tv_spool_name, "Example ABS Black");

        // In selection mode the last tap finishes the screen with RESULT_OK and the brand,
        // material and spool extras.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Example Plastics", result.getStringExtra("extra.brand"));
        assertEquals("ABS", result.getStringExtra("extra.material"));
        FDSpoolModel spool = result.getParcelableExtra("extra.spool");
        assertEquals("Example ABS Black", spool.getName());
    }

    @Test
    public void pagerTitlesFollowPagePositionsAsPagesComeAndGo() {
        FDSelectSpoolActivity screen = Robolectric.buildActivity(FDSelectSpoolActivity.class).setup().get();
        // A separate adapter on the same activity, so its pages do not touch the screen's own
        // pager.
        FDPagerAdapter adapter = new FDPagerAdapter(screen, screen);
        FrameLayout pages = new FrameLayout(screen);
        // Page 2 is created before page 0, so the titles must come from the position and not from
        // the creation order.
        adapter.instantiateItem(pages, 2);
        Object brands = adapter.instantiateItem(pages, 0);

        // The spools page has an empty title, while the brands page takes the screen's title.
        assertEquals("", adapter.getPageTitle(2));
        assertEquals(screen.getString(R.string.activity_fd_select_spool_title), adapter.getPageTitle(0));
        adapter.destroyItem(pages, 0, brands);
        // Once page 0 is destroyed its title is null, so titles exist only for live pages.
        assertNull(adapter.getPageTitle(0));
    }
}
