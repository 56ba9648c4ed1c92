/*
 * Tests open InputHistoryActivity for one stored spool with one input, drive its row buttons and
 * dialogs under Robolectric, and check both the shown text and what the input DAO stores.
 * openHistory must run first, because it fills the material, spool and history fields that every
 * other helper reads. Row helpers lay out the list before reading children. The dialog helpers
 * idle the main looper so that fragment transactions commit before a tagged DialogFragment is
 * looked up. Expected labels are rebuilt from the same string resources and FilamentCalculator, so
 * the checks follow the app's formatting and density math.
 */
package fr.welveto.app.spool.view;

import static app.Intents.delivered;
import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import app.AppTestBase;
import app.ScreenDriver;
import app.spool.diff.FilamentCalculator;
import fr.welveto.app.base.intent.IntentFactory;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.view.dialog.AdjustInputDialog;

/** The input history of a spool: edit, adjust (percent and weight), delete and refill. */
public class InputHistoryActivityTest extends AppTestBase {

    private MaterialModel material;
    private SpoolModel spool;
    private InputHistoryActivity history;

    /** A stored spool with one input of the given length, as the lists hand it on (material and inputs filled). */
    private void openHistory(float usedLength) {
        // By default the spool carries its material, as it does when a list hands it on.
        openHistory(usedLength, true);
    }

    /**
     * Builds a 1.75 mm, 1000 g spool from the first stored material, inserts it to learn its uid,
     * then stores one input of usedLength for it.
     */
    private void openHistory(float usedLength, boolean withMaterial) {
        // Needs at least one material already in the database; get(0) throws otherwise.
        material = db.getMaterialDao().getAll().get(0);
        spool = new SpoolModel("Galaxy", "Prusa", material.getUid(), -1L, null, 1.75f, 1000, 0xFF0000,
                0, 0, 0, 0, 20f, System.currentTimeMillis(), null);
        spool.setUid(db.getSpoolDao().insertAll(Collections.singletonList(spool)).get(0));
        db.getInputDao().insertInput(new InputModel(spool.getUid(), "print", usedLength, null, 1L, null));
        // Passing withMaterial false leaves the material unset, to exercise the path where no
        // density is known.
        spool.setMaterial(withMaterial ? material : null);
        // Inputs are read back from the DAO so the intent carries stored rows with their uids,
        // which later edits and deletes refer to.
        spool.setInputs(db.getInputDao().getBySpoolId(spool.getUid()));
        // The activity gets the spool through the intent that IntentFactory builds, as the app's
        // own screens would start it.
        history = Robolectric.buildActivity(InputHistoryActivity.class,
                delivered(IntentFactory.createInputHistoryIntent(app, spool))).setup().get();
        waitFor(() -> rowCount() == 1);
    }

    private int rowCount() {
        RecyclerView list = history.findViewById(R.id.rcv_inputs);
        ScreenDriver.laidOut(list);
        // Returns 0 while the list is hidden, so a screen showing its empty card counts as having
        // no rows, even if children remain.
        return list.getVisibility() == View.VISIBLE ? list.getChildCount() : 0;
    }

    private View firstRow() {
        // Called only for its layout side effect, so that child 0 exists before it is read.
        rowCount();
        return history.<RecyclerView>findViewById(R.id.rcv_inputs).getChildAt(0);
    }

    private String firstRowLength() {
        return firstRow().<TextView>findViewById(R.id.tv_input_length_weight).getText().toString();
    }

    /**
     * Formats a length with the weight of that length of 1.75 mm filament, as a row would; it
     * reads the material field, so it applies only to spools that have one.
     */
    private String shownLength(float length) {
        return history.getString(R.string.input_length_weight, length,
                FilamentCalculator.weightFromLength(length, 1.75f, material.getDensity()));
    }

    private float storedLength() {
        List<InputModel> inputs = db.getInputDao().getBySpoolId(spool.getUid());
        // Each test stores a single input, so index 0 is that input.
        return inputs.get(0).getInputLength();
    }

    private View dialog(String tag) {
        // Idling first lets the show() transaction commit; the lookup then fails with an exception
        // if no fragment has the tag or it has no view.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) history.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /** Edits the first row's input to the given value through its dialog. */
    private void editFirstRow(String value) {
        firstRow().findViewById(R.id.btn_edit).performClick();
        View form = dialog("dialog.input");
        form.<TextView>findViewById(R.id.edt_value).setText(value);
        form.findViewById(R.id.btn_validate).performClick();
    }

    /** Adjusts the first row's input by the given type (a radio button) and value through its dialog. */
    private void adjustFirstRow(int type, String value) {
        firstRow().findViewById(R.id.btn_adjust).performClick();
        View form = dialog("dialog.adjust_input");
        form.findViewById(type).performClick();
        form.<TextView>findViewById(R.id.edt_value).setText(value);
        form.findViewById(R.id.btn_validate).performClick();
    }

    private void confirm() {
        // Idling lets the confirmation dialog appear before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editReplacesInputLength() {
        openHistory(100);
        editFirstRow("30");

        // The edit replaces the length: 100 becomes 30, checked both on screen and in storage.
        waitFor(() -> firstRowLength().equals(shownLength(30)));
        assertEquals(30f, storedLength(), 0.001f);
    }

    @Test
    public void adjustByPercentThenByWeight() {
        openHistory(100);
        // Fifty percent of the stored 100 m gives 50 m.
        adjustFirstRow(R.id.rb_percent, "50");
        waitFor(() -> firstRowLength().equals(shownLength(50)));

        // The weight adjust then sets the length to that of 100 g at the material's density; the
        // result does not depend on the 50 m left by the percent step.
        adjustFirstRow(R.id.rb_weight, "100");
        float byWeight = FilamentCalculator.lengthFromWeight(100, 1.75f, material.getDensity());
        waitFor(() -> firstRowLength().equals(shownLength(byWeight)));
        assertEquals(byWeight, storedLength(), 0.001f);
    }

    @Test
    public void deleteAfterConfirmationShowsEmptyCard() {
        openHistory(100);
        firstRow().findViewById(R.id.btn_delete).performClick();
        // Deletion only happens after the alert is confirmed.
        confirm();

        waitFor(() -> history.findViewById(R.id.cardview_empty_inputs).getVisibility() == View.VISIBLE);
        assertTrue(db.getInputDao().getBySpoolId(spool.getUid()).isEmpty());
    }

    @Test
    public void plusOnEmptySpoolOffersRefillThatShowsItFull() {
        openHistory(1000);
        TextView remaining = history.findViewById(R.id.tv_remaining_length);
        // A 1000 m input is counted as using up the 1000 g spool, so the remaining label shows the
        // empty text.
        assertEquals(history.getString(R.string.spool_parameter_length_empty), remaining.getText().toString());

        // On an empty spool the add button offers a refill. Confirming it deletes all inputs, and
        // the label then shows the full estimated length of 1000 g.
        history.findViewById(R.id.fab_add_input).performClick();
        confirm();

        String full = history.getString(R.string.spool_parameter_length_estimated_short,
                FilamentCalculator.lengthFromWeight(1000, 1.75f, material.getDensity()));
        waitFor(() -> remaining.getText().toString().equals(full));
        assertTrue(db.getInputDao().getBySpoolId(spool.getUid()).isEmpty());
    }

    @Test
    public void valueThatIsNoNumberIsRefusedByEditAndAdjust() {
        openHistory(100);
        // "." is not a number, so the edit dialog shows its error and stays open; the fragment is
        // still found by its tag.
        editFirstRow(".");
        waitFor(() -> ScreenDriver.shows(history, history.getString(R.string.dashboard_input_error_value)));
        assertNotNull(history.getSupportFragmentManager().findFragmentByTag("dialog.input"));

        adjustFirstRow(R.id.rb_percent, ".");
        waitFor(() -> ScreenDriver.shows(history, history.getString(R.string.spool_adjust_input_error_value)));
        assertNotNull(history.getSupportFragmentManager().findFragmentByTag("dialog.adjust_input"));
        // Neither rejected value reached storage, so the input keeps its original 100 m.
        assertEquals(100f, storedLength(), 0.001f);
    }

    @Test
    public void adjustDialogMadeWithoutInputClosesItself() {
        openHistory(100);
        // An adjust dialog built with no input removes itself once the looper runs, leaving no
        // fragment under its tag.
        AdjustInputDialog.COMPANION.newInstance(spool, null).show(history.getSupportFragmentManager(), "dialog.adjust_none");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(history.getSupportFragmentManager().findFragmentByTag("dialog.adjust_none"));
    }

    @Test
    public void spoolWithoutMaterialListsAndAdjustsItsInput() {
        openHistory(100, false);
        // Without a material, the row shows a weight of 0 beside the 100 m length.
        assertEquals(history.getString(R.string.input_length_weight, 100f, 0), firstRowLength());

        adjustFirstRow(R.id.rb_percent, "50");
        // The percent adjust still stores 50 m without a density; the test polls because the write
        // is asynchronous.
        waitFor(() -> storedLength() == 50f);
    }
}
