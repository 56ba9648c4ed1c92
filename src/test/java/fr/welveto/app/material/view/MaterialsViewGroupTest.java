/*
 * Drives the materials grid inside the main screen against the test database. ScreenDriver helpers
 * catch the editor the main screen starts and hand the editor's result back. The tests check that
 * the grid matches the stored materials before and after a pull to refresh. They check that adding
 * and editing through the editor change the database and show a success message. They also check
 * that deleting is refused while a spool uses the material, and succeeds for a material no spool
 * uses.
 */
package fr.welveto.app.material.view;

import static app.MainLooperWait.waitFor;
import static app.ScreenDriver.confirm;
import static app.ScreenDriver.dialogMessage;
import static app.ScreenDriver.handBack;
import static app.ScreenDriver.pullToRefresh;
import static app.ScreenDriver.started;
import static app.ScreenDriver.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.printing3d.spoolsmanager.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import app.AppTestBase;
import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.spool.model.SpoolModel;

/** The materials screen: the grid, pull to refresh, and add, edit, delete through the edit screen. */
public class MaterialsViewGroupTest extends AppTestBase {

    private MainActivity main;

    @Test
    public void gridShowsStoredMaterialsAndPullToRefreshReloads() {
        open();
        List<MaterialModel> stored = db.getMaterialDao().getAll();
        // The adapter count must equal the number of materials in the database.
        waitFor(() -> grid().getAdapter().getItemCount() == stored.size());
        TextView density = grid().getChildAt(0).findViewById(R.id.tv_material_density);
        // The first row's density label must be filled, not left empty.
        assertFalse(density.getText().toString().isEmpty());

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        pullToRefresh(swipe);
        // Waiting for the spinner to stop makes sure the count checked is the one after the
        // reload.
        waitFor(() -> !swipe.isRefreshing() && grid().getAdapter().getItemCount() == stored.size());
    }

    @Test
    public void plusButtonAddsMaterial() {
        open();
        main.findViewById(R.id.fab_plus_button).performClick();
        EditMaterialActivity editor = startedEditor();
        editor.<TextView>findViewById(R.id.edt_name).setText("Wood PLA");
        editor.<TextView>findViewById(R.id.edt_density).setText("1.3");
        editor.findViewById(R.id.btn_validate).performClick();
        // The editor's RESULT_OK result is handed back to the main screen; the waits below then
        // expect the new material and the add message.
        returnResult(editor);

        waitFor(() -> names().contains("Wood PLA"));
        waitFor(() -> shows(main, main.getString(R.string.material_success_add)));
    }

    @Test
    public void tapEditsMaterial() {
        open();
        waitFor(() -> grid().getChildCount() > 0);
        EditMaterialActivity editor = tapRow(0);
        editor.<TextView>findViewById(R.id.edt_density).setText("2.5");
        editor.findViewById(R.id.btn_validate).performClick();
        // The returned intent carries the edited material, and its uid is used to find it in the
        // database.
        MaterialModel edited = returnResult(editor).getParcelableExtra("extra.material");

        // Comparing floats exactly works here because 2.5 is exactly representable.
        waitFor(() -> db.getMaterialDao().getAll().stream().anyMatch(m -> m.getUid().equals(edited.getUid()) && m.getDensity() == 2.5f));
        waitFor(() -> shows(main, main.getString(R.string.material_success_update)));
    }

    @Test
    public void deleteAfterConfirmationButNotWhileSpoolsUseIt() {
        open();
        int count = db.getMaterialDao().getAll().size();
        // More than one row is needed, because the second row is deleted later.
        waitFor(() -> grid().getChildCount() > 1);
        EditMaterialActivity editor = tapRow(0);
        // The first row's material, read from the intent that launched the editor.
        MaterialModel used = editor.getIntent().getParcelableExtra("extra.material");
        // A spool referring to this material is stored, so its deletion hits the constraint.
        db.getSpoolDao().insertAll(Collections.singletonList(new SpoolModel("Red", "Acme", used.getUid(), -1L, null,
                1.75f, 1000, 0, 190, 220, 50, 60, 20f, 1L, null)));
        confirmDelete(editor);
        // A refused delete shows the constraint message and leaves the material count unchanged.
        waitFor(() -> shows(main, main.getString(R.string.edit_material_error_constraint_message)));
        assertEquals(count, db.getMaterialDao().getAll().size());

        // The second row is a material no spool refers to, so its deletion goes through and the
        // count drops by one.
        confirmDelete(tapRow(1));
        waitFor(() -> db.getMaterialDao().getAll().size() == count - 1);
        waitFor(() -> shows(main, main.getString(R.string.material_success_delete)));
    }

    private EditMaterialActivity tapRow(int row) {
        grid().getChildAt(row).performClick();
        return startedEditor();
    }

    private void confirmDelete(EditMaterialActivity editor) {
        editor.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete first asks for confirmation with this message; confirm accepts it before the
        // result goes back.
        assertEquals(main.getString(R.string.edit_material_alert_delete_message), dialogMessage());
        confirm();
        returnResult(editor);
    }


    private void open() {
        main = openMainOn(R.id.nav_materials);
    }

    private RecyclerView grid() {
        return main.findViewById(R.id.rcv_materials);
    }

    private List<String> names() {
        List<String> names = new java.util.ArrayList<>();
        db.getMaterialDao().getAll().forEach(m -> names.add(m.getName()));
        return names;
    }

    private EditMaterialActivity startedEditor() {
        return started(mainScreen, EditMaterialActivity.class);
    }

    private Intent returnResult(Activity editor) {
        return handBack(mainScreen, editor, Activity.RESULT_OK);
    }
}
