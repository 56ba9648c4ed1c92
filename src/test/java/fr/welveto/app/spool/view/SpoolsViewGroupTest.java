/*
 * Tests open MainActivity on the spools drawer entry and drive the spool list, its row buttons,
 * swipes, toolbar search and order menu, and the EditSpoolActivity it starts. Each check covers
 * both the shown rows and the Room DAOs. Every row read goes through list(), which lays the
 * RecyclerView out again so its children match the latest adapter data. Robolectric records
 * activities that the screen starts but does not run them. runEditor therefore builds the editor
 * from the recorded intent, lets the test act on it, and hands its result back to main. Data
 * written straight to the DAOs reaches the screen through waitFor polling or pull-to-refresh.
 */
package fr.welveto.app.spool.view;

import static app.Intents.delivered;
import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.printing3d.spoolsmanager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.AppTestBase;
import app.spool.list.SpoolListViewModel;
import app.ScreenDriver;
import app.spool.diff.FilamentCalculator;
import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.notes.model.NoteModel;
import fr.welveto.app.notes.view.NoteHistoryActivity;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.printer.view.SelectPrinterActivity;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.model.SpoolOrder;

/** The spools screen of the drawer and the spool editor it opens (add, edit, duplicate, delete, order, search). */
public class SpoolsViewGroupTest extends AppTestBase {

    /**
     * Set by openSpools; every helper that reads the screen needs it first.
     */
    private MainActivity main;

    private SpoolModel storeSpool(String name, String manufacturer, MaterialModel material) {
        // A 1.75 mm, 1000 g spool priced 20; the generated uid is set back on the model so inputs
        // and notes can refer to it.
        SpoolModel spool = new SpoolModel(name, manufacturer, material.getUid(), -1L, null, 1.75f, 1000, 0xFF0000,
                0, 0, 0, 0, 20f, System.currentTimeMillis(), null);
        spool.setUid(db.getSpoolDao().insertAll(Collections.singletonList(spool)).get(0));
        return spool;
    }

    private MaterialModel material(String name) {
        for (MaterialModel material : db.getMaterialDao().getAll()) {
            // Matches by exact name and fails the test with that name if it is absent, so these
            // tests need PLA and ABS to be stored already.
            if (material.getName().equals(name)) return material;
        }
        throw new AssertionError(name);
    }

    private void openSpools() {
        main = openMainOn(R.id.nav_spools);
    }

    private RecyclerView list() {
        // Takes whatever view the content frame currently holds, so after a drawer switch the
        // lookup follows the new screen.
        View screen = main.<FrameLayout>findViewById(R.id.fl_home_content).getChildAt(0);
        RecyclerView list = screen.findViewById(R.id.rcv_spools);
        ScreenDriver.laidOut(list);
        return list;
    }

    private List<String> shownNames() {
        RecyclerView list = list();
        List<String> names = new ArrayList<>();
        // Collects only rows that fit the layout area, top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(list.getChildAt(i).<TextView>findViewById(R.id.tv_spool_name).getText().toString());
        }
        return names;
    }

    private void click(int row, int button) {
        // Looks the row up by adapter position rather than child index; a position that has no
        // view yet gives null and fails the test.
        list().findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
    }

    /** Runs the editor that the spools screen started, lets `fill` act on it, then hands its result back. */
    private EditSpoolActivity runEditor(java.util.function.Consumer<EditSpoolActivity> fill) {
        // getNextStartedActivity removes the recorded intent, so each call sees the next start;
        // the class check fails if the screen started something else first.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(EditSpoolActivity.class.getName(), request.getComponent().getClassName());
        EditSpoolActivity editor = Robolectric.buildActivity(EditSpoolActivity.class, delivered(request)).setup().get();
        fill.accept(editor);
        // Idling lets the editor's click handlers run to the point where it finishes itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        // Hands the editor's result code and intent to main, as the system would on return.
        shadowOf(main).receiveResult(request, shadowOf(editor).getResultCode(), delivered(shadowOf(editor).getResultIntent()));
        return editor;
    }

    private static void type(Activity activity, int field, String text) {
        activity.<TextView>findViewById(field).setText(text);
    }

    @Test
    public void plusButtonAddsSpoolThroughEditorWithItsInitialInput() {
        MaterialModel material = material("PLA");
        openSpools();
        main.findViewById(R.id.fab_plus_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        runEditor(editor -> {
            type(editor, R.id.edt_name, "Galaxy");
            type(editor, R.id.edt_manufacturer, "Prusa");
            type(editor, R.id.edt_diameter, "1.75");
            type(editor, R.id.edt_weight, "1000");
            // The 250 g used weight becomes the new spool's first input, as the single stored
            // input and the 750 g remainder below show.
            type(editor, R.id.edt_used_weight, "250");
            // Material choice goes through a further activity; its result is injected under the
            // "extra.material" key, and the label then shows the material's name.
            editor.findViewById(R.id.btn_material).performClick();
            Intent picker = shadowOf(editor).getNextStartedActivity();
            shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra.material", material));
            assertEquals(material.getName(), editor.<TextView>findViewById(R.id.tv_material).getText().toString());
            editor.findViewById(R.id.btn_validate).performClick();
        });

        waitFor(() -> shownNames().equals(Collections.singletonList("Galaxy")));
        SpoolModel stored = db.getSpoolDao().getAll().get(0);
        assertEquals(material.getUid().longValue(), stored.getMaterialId());
        List<InputModel> inputs = db.getInputDao().getBySpoolId(stored.getUid());
        assertEquals(1, inputs.size());
        // The remaining weight is computed from the material and inputs set on the model, so both
        // are filled from the DAO reads first; 1000 g minus 250 g gives 750 g, within 1 g.
        stored.setMaterial(material);
        stored.setInputs(inputs);
        assertEquals(750, stored.getRemainingWeight(material), 1);
    }

    @Test
    public void editRenamesAndDuplicateCopiesSpool() {
        storeSpool("Galaxy", "Prusa", material("PLA"));
        openSpools();
        waitFor(() -> shownNames().size() == 1);

        click(0, R.id.btn_edit);
        runEditor(editor -> {
            type(editor, R.id.edt_name, "Nebula");
            editor.findViewById(R.id.btn_validate).performClick();
        });
        waitFor(() -> shownNames().equals(Collections.singletonList("Nebula")));
        // The count staying at 1 shows the edit updated the spool in place rather than adding one.
        assertEquals(1, db.getSpoolDao().count());

        click(0, R.id.btn_duplicate);
        // Duplicating opens the editor with the same data; validating it unchanged stores a second
        // spool with the same name.
        runEditor(editor -> editor.findViewById(R.id.btn_validate).performClick());
        waitFor(() -> shownNames().equals(Arrays.asList("Nebula", "Nebula")));
        assertEquals(2, db.getSpoolDao().count());
    }

    @Test
    public void deleteAfterConfirmationEmptiesList() {
        storeSpool("Galaxy", "Prusa", material("PLA"));
        openSpools();
        waitFor(() -> shownNames().size() == 1);

        click(0, R.id.btn_edit);
        runEditor(editor -> {
            // Deletion goes through the editor and needs the alert confirmed; afterwards the list
            // falls back to its empty card.
            editor.findViewById(R.id.btn_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        waitFor(() -> db.getSpoolDao().count() == 0);
        waitFor(() -> main.findViewById(R.id.cardview_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void orderByRemainingAmountSeesDifferencesUnderOneMetre() {
        MaterialModel material = material("PLA");
        SpoolModel used = storeSpool("A", "Prusa", material);
        storeSpool("B", "Prusa", material);
        // Spool A gets a 0.5 m input and B none, so ordering by remaining amount must tell apart
        // values less than a metre apart.
        db.getInputDao().insertInput(new InputModel(used.getUid(), "test", 0.5f, null, 1L, null));
        // Starting from name descending gives B then A, so a switch to A then B can only come from
        // the new order.
        services().getSettingsService().setSpoolOrder(SpoolOrder.NAME_DESCENDING);
        openSpools();
        waitFor(() -> shownNames().equals(Arrays.asList("B", "A")));

        shadowOf(main).clickMenuItem(R.id.action_order);
        shadowOf(Looper.getMainLooper()).idle();
        // The choices dialog is laid out by hand so that its row at REMAINING_AMOUNT's ordinal
        // exists; the rows follow SpoolOrder's declaration order.
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_content);
        choices.measure(0, 0);
        choices.layout(0, 0, 1080, 4000);
        choices.findViewHolderForAdapterPosition(SpoolOrder.REMAINING_AMOUNT.ordinal()).itemView.performClick();

        waitFor(() -> shownNames().equals(Arrays.asList("A", "B")));
        // The chosen order is also stored in the settings.
        waitFor(() -> services().getSettingsService().getSpoolOrder() == SpoolOrder.REMAINING_AMOUNT);
    }

    @Test
    public void searchMatchesNameManufacturerAndMaterial() {
        storeSpool("Galaxy", "Prusa", material("PLA"));
        storeSpool("Silk", "Eryone", material("ABS"));
        openSpools();
        waitFor(() -> shownNames().size() == 2);
        SearchView search = (SearchView) main.<Toolbar>findViewById(R.id.toolbar).getMenu()
                .findItem(R.id.action_search).getActionView();

        // "PRUS" matches the manufacturer "Prusa" despite the different case. "abs" matches the
        // material ABS, and the empty query brings both spools back.
        search.setQuery("PRUS", false);
        waitFor(() -> shownNames().equals(Collections.singletonList("Galaxy")));
        search.setQuery("abs", false);
        waitFor(() -> shownNames().equals(Collections.singletonList("Silk")));
        search.setQuery("", false);
        waitFor(() -> shownNames().size() == 2);
    }

    @Test
    public void rowButtonsOpenHistoryNotesAndPrinterPickerWhoseChoiceIsShown() {
        PrinterModel printer = new PrinterModel("MK3", "Prusa", 2, null, null);
        // The printer is stored so that the picker result refers to a real uid.
        printer.setUid(db.getPrinterDao().insertAll(Collections.singletonList(printer)).get(0));
        storeSpool("Galaxy", "Prusa", material("PLA"));
        openSpools();
        waitFor(() -> shownNames().size() == 1);

        // Each row button starts its own activity: the show button opens the input history, notes
        // opens the note history, and attach opens the printer picker with the spool under
        // "extra.spool".
        click(0, R.id.btn_show);
        assertEquals(InputHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(0, R.id.btn_notes);
        assertEquals(NoteHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(0, R.id.btn_attach);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectPrinterActivity.class.getName(), request.getComponent().getClassName());
        SpoolModel spool = delivered(request).getParcelableExtra("extra.spool");
        // The faked picker result returns the spool with the chosen printer; the screen then
        // stores the printer id and shows the printer's name on the row.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("extra.spool", spool).putExtra("extra.printer", printer));

        waitFor(() -> db.getSpoolDao().getAll().get(0).getPrinterId() == printer.getUid());
        String shown = main.getString(R.string.spool_parameter_printer, "MK3");
        waitFor(() -> shown.equals(list().getChildAt(0).<TextView>findViewById(R.id.tv_spool_printer).getText().toString()));
    }

    @Test
    public void pullToRefreshShowsInputLengthChangedMeanwhile() {
        MaterialModel material = material("PLA");
        SpoolModel spool = storeSpool("Galaxy", "Prusa", material);
        InputModel input = new InputModel(spool.getUid(), "print", 100f, null, 1L, null);
        // The input's uid is kept so the same row can be updated later.
        input.setUid(db.getInputDao().insertInput(input));
        openSpools();
        waitFor(() -> remainingShown().equals(remaining(material, 100)));

        // The input is changed straight in the database while the screen is open; only the
        // pull-to-refresh makes the row show 150 m used.
        input.setInputLength(150f);
        db.getInputDao().updateInput(input);
        ScreenDriver.pullToRefresh(main.findViewById(R.id.swipe_container));
        waitFor(() -> remainingShown().equals(remaining(material, 150)));
    }

    private String remainingShown() {
        // Returns an empty string while no row exists, so waitFor can poll before the list fills
        // without a null row.
        return list().getChildCount() == 0 ? ""
                : list().getChildAt(0).<TextView>findViewById(R.id.tv_remaining_length).getText().toString();
    }

    private String remaining(MaterialModel material, float used) {
        // The full length of 1000 g of 1.75 mm filament, minus the metres used.
        return main.getString(R.string.spool_parameter_length_estimated_short,
                FilamentCalculator.lengthFromWeight(1000, 1.75f, material.getDensity()) - used);
    }

    /** Drags the first row, where it is shown, sideways by `dx` as a finger would, then lets the swipe animation end. */
    private void swipeFirstRow(int dx) {
        RecyclerView list = list();
        View row = list.getChildAt(0);
        // The gesture starts at the row's centre, in the list's coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        // A DOWN at time 0 is followed by ten MOVE events 20 ms apart, each adding a tenth of dx.
        // The UP comes at 220 ms at x + dx, so a dx of -1000 moves 100 px left per step.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Moving the looper clock on 2 s lets the swipe animation and its callback finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void leftSwipeWritesQuickNoteCountedOnRow() {
        storeSpool("Galaxy", "Prusa", material("PLA"));
        openSpools();
        waitFor(() -> shownNames().size() == 1);

        swipeFirstRow(-1000);
        // A left swipe opens the quick note dialog under "dialog.note_creation"; saving it stores
        // one note and the row's count shows 1.
        View form = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog.note_creation")).requireView();
        form.<TextView>findViewById(R.id.edt_label).setText("Humid");
        form.<TextView>findViewById(R.id.edt_content).setText("Dry it first");
        form.findViewById(R.id.btn_validate).performClick();
        waitFor(() -> "1".equals(list().getChildAt(0).<TextView>findViewById(R.id.tv_spool_notes_count).getText().toString()));
        assertEquals(1, db.getNoteDao().getAll().size());
    }

    @Test
    public void pullToRefreshShowsNoteStoredMeanwhile() {
        SpoolModel spool = storeSpool("Galaxy", "Prusa", material("PLA"));
        openSpools();
        waitFor(() -> shownNames().size() == 1);

        // The note is inserted straight into the database, and the pull-to-refresh brings its
        // count onto the row.
        db.getNoteDao().insert(Collections.singletonList(new NoteModel("Humid", "Dry it first", spool.getUid(), 1L, null)));
        ScreenDriver.pullToRefresh(main.findViewById(R.id.swipe_container));
        waitFor(() -> "1".equals(list().getChildAt(0).<TextView>findViewById(R.id.tv_spool_notes_count).getText().toString()));
    }

    @Test
    public void rightSwipeOpensNotes() {
        storeSpool("Galaxy", "Prusa", material("PLA"));
        openSpools();
        waitFor(() -> shownNames().size() == 1);

        swipeFirstRow(1000);
        // A right swipe starts the note history instead of the quick note dialog.
        assertEquals(NoteHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingSpoolsStopsObservingTheirList() {
        openSpools();
        SpoolsViewGroup spools = (SpoolsViewGroup) main.<FrameLayout>findViewById(R.id.fl_home_content).getChildAt(0);
        // The view model is taken before leaving, because the spools view group is no longer in
        // the content frame afterwards.
        SpoolListViewModel model = (SpoolListViewModel) spools.getViewModel();
        showDrawerItem(main, R.id.nav_home);
        // Once the home screen replaces the spools screen, the spool list LiveData must have no
        // observers left.
        assertFalse(model.getSpoolWrappers().hasObservers());
    }
}
