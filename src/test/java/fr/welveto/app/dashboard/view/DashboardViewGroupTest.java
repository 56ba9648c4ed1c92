/*
 * Drives the dashboard inside the main screen against the test database. Spools are stored
 * directly through the DAOs, with an optional consumption input. The main activity is then opened,
 * and its rows are read as section titles or as "name remaining" strings. The tests check grouping
 * into used, full and empty sections, the order of used spools, consumption by length or weight
 * through the tap dialog, pull to refresh, refilling an empty spool, the empty-state card, and the
 * long-press path to the input history. Expected remaining lengths come from FilamentCalculator
 * for a 1000 g spool of 1.75 mm filament at the material's density, minus the length used.
 */
package fr.welveto.app.dashboard.view;

import static app.Intents.delivered;
import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.AppTestBase;
import app.ScreenDriver;
import app.spool.diff.FilamentCalculator;
import app.spool.event.InputAdjustmentEvent;
import app.spool.event.InputEditionEvent;
import app.spool.event.InputEvent;
import app.nfc.viewmodel.NfcTagViewModel;
import app.spool.list.InputHistoryViewModel;
import app.spool.list.SelectSpoolViewModel;
import app.spool.viewmodel.DashboardViewGroupModel;
import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.view.InputHistoryActivity;

/** The dashboard: spools in used/full/empty sections, consumption by tapping a spool, refill, empty cards. */
public class DashboardViewGroupTest extends AppTestBase {

    /**
     * Kept so a test can pause and stop the main screen before it opens another activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Set by storeSpool. remaining() reads its density, so storeSpool must run before remaining is
     * used.
     */
    private MaterialModel material;

    private SpoolModel storeSpool(String name, float usedLength) {
        // get(0) throws if the database holds no material; every spool here gets the first one.
        material = db.getMaterialDao().getAll().get(0);
        // The 1.75f and 1000 match the values remaining() passes to lengthFromWeight, so only the
        // stored inputs set the spools apart.
        SpoolModel spool = new SpoolModel(name, "Prusa", material.getUid(), -1L, null, 1.75f, 1000, 0xFF0000,
                0, 0, 0, 0, 20f, System.currentTimeMillis(), null);
        // insertAll returns the new row ids; the single id becomes the spool's uid.
        spool.setUid(db.getSpoolDao().insertAll(Collections.singletonList(spool)).get(0));
        // A used length of zero stores no input at all, which leaves the spool full.
        if (usedLength > 0) {
            db.getInputDao().insertInput(new InputModel(spool.getUid(), "print", usedLength, null, 1L, null));
        }
        // Only the material's uid was stored, so the material object is attached in memory for the
        // event tests.
        spool.setMaterial(material);
        return spool;
    }

    private void openDashboard() {
        skipWelcome();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private RecyclerView list() {
        // The dashboard view is the first child of the home content frame.
        View screen = main.<FrameLayout>findViewById(R.id.fl_home_content).getChildAt(0);
        RecyclerView list = screen.findViewById(R.id.rcv_spools);
        ScreenDriver.laidOut(list);
        return list;
    }

    /** Section titles and spool names as the rows show them, each spool with its remaining length. */
    private List<String> rows() {
        RecyclerView list = list();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.tv_header_name);
            // A row with a header view is a section title. Any other row is a spool, read as its
            // name, a space and its remaining-length text.
            rows.add(header != null ? header.getText().toString()
                    : row.<TextView>findViewById(R.id.tv_spool_name).getText() + " "
                    + row.<TextView>findViewById(R.id.tv_remaining_length).getText());
        }
        return rows;
    }

    private View row(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_spool_name);
            // Header rows have no spool name view, so label can be null.
            if (label != null && label.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    private String remaining(float used) {
        // Builds the expected remaining-length text: the full length of the spool minus used. For
        // example, remaining(120) is expected after a stored 100 and an added 20.
        return main.getString(R.string.spool_parameter_length_estimated_short,
                FilamentCalculator.lengthFromWeight(1000, 1.75f, material.getDensity()) - used);
    }

    @Test
    public void spoolsAreGroupedUsedFullEmpty() {
        storeSpool("Full", 0);
        storeSpool("Used", 100);
        storeSpool("Empty", 1000);
        openDashboard();

        // Expected order is the other (used) section, then full, then empty. The empty spool shows
        // the empty-length text instead of a number.
        waitFor(() -> rows().equals(Arrays.asList(
                main.getString(R.string.dashboard_section_title_other), "Used " + remaining(100),
                main.getString(R.string.dashboard_section_title_full), "Full " + remaining(0),
                main.getString(R.string.dashboard_section_title_empty),
                "Empty " + main.getString(R.string.spool_parameter_length_empty))));
    }

    @Test
    public void usedSpoolsOrderByRemainingEvenUnderOnePercent() {
        storeSpool("A", 100);
        storeSpool("B", 101);
        openDashboard();

        // B has used 101 against A's 100, so B has less left and comes first, even though the gap
        // is a single unit.
        waitFor(() -> rows().equals(Arrays.asList(main.getString(R.string.dashboard_section_title_other),
                "B " + remaining(101), "A " + remaining(100))));
    }

    @Test
    public void weightInputForSpoolWithoutMaterialIsIgnored() {
        // The material is cleared after storing, so every handler below sees a spool without
        // material.
        SpoolModel spool = storeSpool("Used", 100);
        spool.setMaterial(null);
        InputModel input = db.getInputDao().getBySpoolId(spool.getUid()).get(0);

        // Each view model that takes input events gets new, edited and adjusted inputs for this
        // material-less spool through every handler shown.
        new DashboardViewGroupModel().onInputEvent(new InputEvent(spool, "print", -2, 100f, null));
        InputHistoryViewModel history = new InputHistoryViewModel();
        history.onInputEvent(new InputEvent(spool, "print", -2, 100f, null));
        history.onInputEditionEvent(new InputEditionEvent(spool, input, "print", -2, 100f, null));
        history.onInputAdjustmentEvent(new InputAdjustmentEvent(spool, input, -2, 50f));
        new SelectSpoolViewModel().onInputEvent(new InputEvent(spool, "print", -2, 100f, null));
        NfcTagViewModel tag = new NfcTagViewModel();
        tag.onInputEvent(new InputEvent(spool, "print", -2, 100f, null));
        tag.onInputEditionEvent(new InputEditionEvent(spool, input, "print", -2, 100f, null));
        tag.onInputAdjustmentEvent(new InputAdjustmentEvent(spool, input, -2, 50f));
        // Runs any work those handlers posted before the database is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the input stored by storeSpool remains, unchanged, so no handler wrote anything.
        assertEquals(Collections.singletonList(input), db.getInputDao().getBySpoolId(spool.getUid()));
    }

    private void consume(String name, int type, String value) {
        // Tapping a spool row opens the input dialog under the "spool_input" tag.
        row(name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("spool_input");
        View form = dialog.requireView();
        // type is the radio button id that chooses length or weight.
        form.findViewById(type).performClick();
        form.<TextView>findViewById(R.id.edt_value).setText(value);
        form.findViewById(R.id.btn_validate).performClick();
        // Runs the validation's posted work before the caller waits on the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapConsumesByLengthThenByWeight() {
        SpoolModel spool = storeSpool("Used", 100);
        openDashboard();
        waitFor(() -> rows().contains("Used " + remaining(100)));

        consume("Used", R.id.rb_length, "20");
        // The stored 100 plus 20 by length gives 120 used.
        waitFor(() -> rows().contains("Used " + remaining(120)));

        consume("Used", R.id.rb_weight, "100");
        // The 100 by weight is turned into a length with the same calculator, so the expected used
        // length is 120 plus that.
        float byWeight = FilamentCalculator.lengthFromWeight(100, 1.75f, material.getDensity());
        waitFor(() -> rows().contains("Used " + remaining(120 + byWeight)));
        // Three inputs: the one stored first plus one for each consume call.
        assertEquals(3, db.getInputDao().getBySpoolId(spool.getUid()).size());
    }

    @Test
    public void pullToRefreshShowsInputStoredMeanwhile() {
        SpoolModel spool = storeSpool("Used", 100);
        openDashboard();
        waitFor(() -> rows().contains("Used " + remaining(100)));

        // Inserted behind the screen's back, so it appears only after a reload. 100 plus 50 gives
        // 150 used.
        db.getInputDao().insertInput(new InputModel(spool.getUid(), "print", 50, null, 2L, null));
        ScreenDriver.pullToRefresh(main.findViewById(R.id.swipe_container_spools));
        waitFor(() -> rows().contains("Used " + remaining(150)));
    }

    @Test
    public void emptySpoolTapOffersRefillThatFillsIt() {
        SpoolModel spool = storeSpool("Empty", 1000);
        openDashboard();
        waitFor(() -> rows().equals(Arrays.asList(main.getString(R.string.dashboard_section_title_empty),
                "Empty " + main.getString(R.string.spool_parameter_length_empty))));

        row("Empty").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the refill the spool sits alone in the full section with its whole length.
        waitFor(() -> rows().equals(Arrays.asList(main.getString(R.string.dashboard_section_title_full),
                "Empty " + remaining(0))));
        // The refill removes the spool's inputs rather than adding a new one.
        assertTrue(db.getInputDao().getBySpoolId(spool.getUid()).isEmpty());
    }

    @Test
    public void withoutSpoolsEmptyCardLeadsToSpoolsScreen() {
        openDashboard();
        View card = main.findViewById(R.id.cardview_empty_manage_spools);
        // The empty-cards container becomes visible once the dashboard finds no spools.
        waitFor(() -> main.findViewById(R.id.swipe_container_empty_cards).getVisibility() == View.VISIBLE);

        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The card switches the main screen to the spools view, which shows in the title.
        assertEquals(main.getString(R.string.view_title_spools), main.getTitle().toString());
    }

    @Test
    public void longPressOpensHistoryWherePlusAddsOneInput() {
        SpoolModel spool = storeSpool("Used", 100);
        openDashboard();
        waitFor(() -> rows().contains("Used " + remaining(100)));
        row("Used").performLongClick();
        // The long press starts the history screen, and that request is then used to build it.
        Intent request = shadowOf(main).getNextStartedActivity();
        // The dashboard is paused and stopped, as it would be when another screen comes to the
        // front.
        controller.pause().stop();

        InputHistoryActivity history = Robolectric.buildActivity(InputHistoryActivity.class, delivered(request)).setup().get();
        history.findViewById(R.id.fab_add_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The history screen's dialog uses the "dialog.input" tag, not the dashboard's
        // "spool_input".
        View form = ((DialogFragment) history.getSupportFragmentManager().findFragmentByTag("dialog.input")).requireView();
        form.findViewById(R.id.rb_length).performClick();
        form.<TextView>findViewById(R.id.edt_value).setText("20");
        form.findViewById(R.id.btn_validate).performClick();

        TextView remaining = history.findViewById(R.id.tv_remaining_length);
        // The stored 100 plus 20 by length gives 120 used.
        waitFor(() -> remaining.getText().toString().equals(remaining(120)));
        // Two inputs: the stored one and the one added from the history screen.
        assertEquals(2, db.getInputDao().getBySpoolId(spool.getUid()).size());
    }
}
