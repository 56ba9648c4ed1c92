/*
 * Tests the note editor dialog from the spools list. One test calls the left-swipe callback of a
 * spool row and expects a stored note and a note count of one on that row. The other shows the
 * dialog directly and expects an empty label or an empty content to be refused with its own
 * message, the dialog to stay open and nothing to be stored. Both tests fill the dialog through
 * NoteHistoryActivityTest.fillEditor, which looks the dialog up by its tag.
 */
package fr.welveto.app.notes.view.dialog;

import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.printing3d.spoolsmanager.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.AppTestBase;
import app.ScreenDriver;
import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.notes.view.NoteHistoryActivityTest;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.view.SpoolsViewGroup;

/** The quick note of the spools list (a left swipe on a row) and the editor's refusals. */
public class NoteEditorDialogTest extends AppTestBase {


    @Test
    public void leftSwipeOnSpoolRowStoresNoteAndRowCountFollows() {
        long spoolId = storeSpool();
        MainActivity main = openSpools();
        // The spools view is the first child of the home content while the spools item is
        // selected.
        SpoolsViewGroup spools = (SpoolsViewGroup) this.<FrameLayout>view(main, R.id.fl_home_content).getChildAt(0);
        RecyclerView rows = spools.findViewById(R.id.rcv_spools);
        waitFor(() -> rows.getChildCount() == 1);

        // The swipe callback is an inner class of the spools view, so it is created on that
        // instance and called directly with the first row's holder instead of a drag gesture.
        spools.new CreateNoteSwipeCallback(main).onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // The swipe opens the editor under this tag, not the tag used by the history screen.
        NoteHistoryActivityTest.fillEditor(main, "dialog.note_creation", "Dry", "Dry it first");

        waitFor(() -> db.getNoteDao().countBySpool(spoolId) == 1);
        // The row's note count is text, so a value of 1 is compared as the string "1".
        waitFor(() -> "1".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_spool_notes_count)).getText().toString()));
    }

    @Test
    public void emptyLabelAndEmptyContentAreRefusedWithTheirMessages() {
        long spoolId = storeSpool();
        MainActivity main = openSpools();
        SpoolModel spool = db.getSpoolDao().getById(spoolId);
        // The same dialog instance is filled twice below, so the second refusal proves the first
        // one did not close it.
        NoteEditorDialog.newInstance(spool).show(main.getSupportFragmentManager(), "editor");

        NoteHistoryActivityTest.fillEditor(main, "editor", "", "text");
        waitFor(() -> ScreenDriver.shows(main, main.getString(R.string.note_create_error_label)));
        NoteHistoryActivityTest.fillEditor(main, "editor", "Title", "");
        waitFor(() -> ScreenDriver.shows(main, main.getString(R.string.note_create_error_content)));

        // After both refusals the dialog is still attached under its tag.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("editor"));
        // The idle runs any remaining posted work before the count is checked, so a late save
        // would show up as a count above zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.getNoteDao().countBySpool(spoolId));
    }


    private long storeSpool() {
        // The returned id is the new row's uid, used by the tests to count its notes.
        return db.getSpoolDao().insertAll(Collections.singletonList(new SpoolModel("Red", "Acme",
                db.getMaterialDao().getAll().get(0).getUid(), -1L, null, 1.75f, 1000, 0xFFFF0000, 190, 220, 50, 60,
                20f, 1L, null))).get(0);
    }

    private MainActivity openSpools() {
        return openMainOn(R.id.nav_spools);
    }

    private <T extends View> T view(MainActivity main, int id) {
        return main.findViewById(id);
    }
}
