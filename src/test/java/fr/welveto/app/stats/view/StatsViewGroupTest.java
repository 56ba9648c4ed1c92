/*
 * Tests open the stats screen through the navigation drawer, with spools and inputs inserted
 * straight into the DAOs, and read the bar chart data by material. Each material's bar is the
 * entry at its Material enum ordinal in a data set. Data set 0 is checked against full amounts and
 * data set 1 against what remains. Expected lengths come from metres(), a separate computation
 * from grams and density, compared within 0.5 m.
 */
package fr.welveto.app.stats.view;

import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.google.android.material.navigation.NavigationView;
import com.printing3d.spoolsmanager.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import app.AppTestBase;
import app.spool.ui.StatsViewGroupModel;
import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.material.model.Material;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.stats.view.chart.SpoolBarChart;

/** The stats screen: per-material length and price charts, bar captions, the empty card. */
public class StatsViewGroupTest extends AppTestBase {

    private MaterialModel material(Material type) {
        // Looks the material up by its enum key through the materials service, and fails the test
        // if none matches.
        for (MaterialModel m : services().getMaterialsService().getAll()) {
            if (m.getMaterialByKey() == type) return m;
        }
        throw new AssertionError(type);
    }

    /** Metres of 1.75 mm filament in the given grams, from the material's density (g/cm³). */
    private static float metres(int grams, float density) {
        // The radius of 1.75 mm filament is 0.000875 m, so the cross-section is about 2.405e-6 m².
        // Grams over 1000 give kg, and g/cm³ times 1000 gives kg/m³, so the result is in metres.
        // For example, 1000 g at density 1.24 gives 1 / (2.405e-6 × 1240) ≈ 335 m.
        double areaM2 = Math.PI * 0.000875 * 0.000875;
        return (float) (grams / 1000.0 / (areaM2 * density * 1000.0));
    }

    private StatsViewGroup openStats() {
        skipWelcome();
        // The same drawer route the app uses, followed by an idle so the stats view group is in
        // the content frame when it is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_stats, 0);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout content = main.findViewById(R.id.fl_home_content);
        return (StatsViewGroup) content.getChildAt(0);
    }

    private static float value(BarData data, int set, Material m) {
        // Data set first, then the entry at the material's ordinal, returning its y value.
        return data.getDataSetByIndex(set).getEntryForIndex(m.ordinal()).getY();
    }

    @Test
    public void spoolsOfTwoMaterialsGiveSumsPerMaterialInBothCharts() {
        MaterialModel pla = material(Material.TYPE_PLA);
        MaterialModel abs = material(Material.TYPE_ABS);
        // The PLA spool is 1000 g priced 20 and the ABS spool 500 g priced 10; the returned ids
        // follow insertion order.
        List<Long> ids = db.getSpoolDao().insertAll(Arrays.asList(
                new SpoolModel("Red", "Acme", pla.getUid(), -1L, null, 1.75f, 1000, 0, 190, 220, 50, 60, 20f, 1L, null),
                new SpoolModel("Black", "Acme", abs.getUid(), -1L, null, 1.75f, 500, 0, 230, 250, 90, 100, 10f, 2L, null)));
        float plaLength = metres(1000, pla.getDensity());
        // A quarter of the PLA spool's length is used, so three quarters remain.
        db.getInputDao().insertInput(new InputModel(ids.get(0), "print", plaLength / 4, null, 3L, null));

        StatsViewGroup stats = openStats();
        SpoolBarChart lengths = stats.findViewById(R.id.chart_materials_stats);
        SpoolBarChart prices = stats.findViewById(R.id.chart_price_stats);
        waitFor(() -> lengths.getData() != null && prices.getData() != null);

        assertEquals(plaLength, value(lengths.getData(), 0, Material.TYPE_PLA), 0.5f);
        // Remaining PLA length is three quarters of the full length, while unused ABS shows its
        // full length in both sets and PETG, with no spool, shows 0.
        assertEquals(plaLength * 3 / 4, value(lengths.getData(), 1, Material.TYPE_PLA), 0.5f);
        assertEquals(metres(500, abs.getDensity()), value(lengths.getData(), 0, Material.TYPE_ABS), 0.5f);
        assertEquals(metres(500, abs.getDensity()), value(lengths.getData(), 1, Material.TYPE_ABS), 0.5f);
        assertEquals(0f, value(lengths.getData(), 0, Material.TYPE_PETG), 0f);
        assertEquals(20f, value(prices.getData(), 0, Material.TYPE_PLA), 0.01f);
        // The remaining price follows the share left: 20 × 3/4 = 15.
        assertEquals(15f, value(prices.getData(), 1, Material.TYPE_PLA), 0.01f);
        assertEquals(10f, value(prices.getData(), 1, Material.TYPE_ABS), 0.01f);
        assertEquals(View.GONE, stats.findViewById(R.id.cardview_empty).getVisibility());
    }

    @Test
    public void barTapShowsCaptionAndTitleTogglesChart() {
        MaterialModel abs = material(Material.TYPE_ABS);
        db.getSpoolDao().insertAll(Arrays.asList(
                new SpoolModel("Black", "Acme", abs.getUid(), -1L, null, 1.75f, 500, 0, 230, 250, 90, 100, 10f, 2L, null)));
        StatsViewGroup stats = openStats();
        View priceCard = stats.findViewById(R.id.cdv_stats_price);
        SpoolBarChart prices = priceCard.findViewById(R.id.chart_price_stats);
        waitFor(() -> prices.getData() != null);

        // Selecting the ABS bar of data set 0 shows a caption starting with its price to two
        // decimals.
        prices.highlightValue(Material.TYPE_ABS.ordinal(), 0);
        TextView caption = priceCard.findViewById(R.id.tv_caption_selection);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertTrue(caption.getText().toString(), caption.getText().toString().startsWith("ABS: 10.00"));

        // Tapping the card header hides the chart, and a second tap shows it again.
        priceCard.findViewById(R.id.tv_header_name).performClick();
        assertEquals(View.GONE, prices.getVisibility());
        priceCard.findViewById(R.id.tv_header_name).performClick();
        assertEquals(View.VISIBLE, prices.getVisibility());
    }

    @Test
    public void noSpoolsShowsEmptyCardUntilASpoolIsAdded() {
        StatsViewGroup stats = openStats();
        // With no spools, only the empty card shows; the scroll view and the loading bar are
        // hidden.
        waitFor(() -> stats.findViewById(R.id.cardview_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, stats.findViewById(R.id.scv_stats).getVisibility());
        assertEquals(View.GONE, stats.findViewById(R.id.pb_content_loading).getVisibility());

        MaterialModel abs = material(Material.TYPE_ABS);
        // The spool is added without reopening the screen, so the charts filling in shows that the
        // screen follows database changes.
        db.getSpoolDao().insertAll(Arrays.asList(
                new SpoolModel("Black", "Acme", abs.getUid(), -1L, null, 1.75f, 500, 0, 230, 250, 90, 100, 10f, 2L, null)));
        SpoolBarChart prices = stats.findViewById(R.id.chart_price_stats);
        waitFor(() -> prices.getData() != null);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.scv_stats).getVisibility());
        assertEquals(View.GONE, stats.findViewById(R.id.cardview_empty).getVisibility());
    }

    @Test
    public void leavingStatsStopsObservingSpools() {
        StatsViewGroup stats = openStats();
        StatsViewGroupModel model = (StatsViewGroupModel) stats.getViewModel();
        // Leaving for the home screen must remove the observers from both spool LiveData objects.
        showDrawerItem((MainActivity) stats.getContext(), R.id.nav_home);
        assertFalse(model.getMutableSpools().hasObservers());
        assertFalse(model.getSpools().hasObservers());
    }
}
