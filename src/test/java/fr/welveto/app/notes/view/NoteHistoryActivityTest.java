/*
 * Tests the note history screen of one spool: creating a note with the plus button, editing with a
 * tap, deleting with a long press after confirmation, and a screen opened without a spool. Each
 * test first stores a spool, then opens the screen with the intent from IntentFactory, drives the
 * note editor dialog through fillEditor, and polls the database and the list with waitFor.
 * fillEditor is public and static, so the quick-note test also uses it, with a different dialog
 * tag.
 */
package fr.welveto.app.notes.view;

import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static app.ScreenDriver.confirm;
import static app.ScreenDriver.shows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import app.AppTestBase;
import fr.welveto.app.base.intent.IntentFactory;
import fr.welveto.app.notes.model.NoteModel;
import fr.welveto.app.spool.model.SpoolModel;

/** The notes of a spool: create with the plus button, edit with a tap, delete with a long press. */
public class NoteHistoryActivityTest extends AppTestBase {

    @Test
    public void plusButtonCreatesNoteShownInList() {
        // The spool must be stored first, because notes are counted by its database uid.
        SpoolModel spool = storeSpool();
        NoteHistoryActivity activity = open(spool);

        activity.findViewById(R.id.fab_plus_button).performClick();
        fillEditor(activity, "dialog.create_note", "Nozzle", "Clogs at 190");

        // The database count is awaited before the row, since the list shows what the store holds.
        waitFor(() -> db.getNoteDao().countBySpool(spool.getUid()) == 1);
        waitFor(() -> rows(activity).getChildCount() == 1);
        assertEquals("Nozzle", ((TextView) rows(activity).getChildAt(0).findViewById(R.id.tv_note_label)).getText().toString());
        waitFor(() -> shows(activity, activity.getString(R.string.note_create_success)));
    }

    @Test
    public void tapEditsNoteAndNewestComesFirst() {
        SpoolModel spool = storeSpool();
        // One day in milliseconds is 86,400,000, so the second note is dated 1000 + 5,184,000,000
        // = 5,184,001,000, sixty days after the first.
        long day = 24L * 3600 * 1000;
        db.getNoteDao().insert(java.util.Arrays.asList(new NoteModel("Old", "a", spool.getUid(), 1000L, null),
                new NoteModel("New", "b", spool.getUid(), 1000L + 60 * day, null)));
        NoteHistoryActivity activity = open(spool);
        waitFor(() -> rows(activity).getChildCount() == 2);
        // The later-dated note is in row 0 although it was inserted second, so the list orders
        // notes by their date, newest first.
        assertEquals("New", ((TextView) rows(activity).getChildAt(0).findViewById(R.id.tv_note_label)).getText().toString());

        rows(activity).getChildAt(0).performClick();
        // Tapping row 0 opens the same editor tag as creation, filled for the note named New.
        fillEditor(activity, "dialog.create_note", "Newer", "c");

        waitFor(() -> noteLabels(spool).contains("Newer"));
        // The count stays at 2, so the edit replaced the note instead of adding one.
        assertEquals(2, db.getNoteDao().countBySpool(spool.getUid()));
        waitFor(() -> shows(activity, activity.getString(R.string.note_update_success)));
    }

    @Test
    public void longPressDeletesNoteAfterConfirmation() {
        SpoolModel spool = storeSpool();
        db.getNoteDao().insert(Collections.singletonList(new NoteModel("Gone", "x", spool.getUid(), 5L, null)));
        NoteHistoryActivity activity = open(spool);
        waitFor(() -> rows(activity).getChildCount() == 1);

        rows(activity).getChildAt(0).performLongClick();
        // The idle shows the confirmation dialog raised by the long press before confirm presses
        // its button.
        shadowOf(Looper.getMainLooper()).idle();
        confirm();

        waitFor(() -> db.getNoteDao().countBySpool(spool.getUid()) == 0);
        // With no note left, the list is replaced by the empty card.
        waitFor(() -> activity.findViewById(R.id.cardview_empty).getVisibility() == View.VISIBLE);
        waitFor(() -> shows(activity, activity.getString(R.string.note_delete_success)));
    }

    @Test
    public void withoutSpoolPlusButtonDoesNothingAndScreenStops() {
        // This intent carries no spool extra, unlike the one built by open.
        ActivityController<NoteHistoryActivity> controller = Robolectric.buildActivity(NoteHistoryActivity.class,
                new Intent(app, NoteHistoryActivity.class)).setup();
        NoteHistoryActivity activity = controller.get();

        activity.findViewById(R.id.fab_plus_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No editor dialog is added when no spool is known.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog.create_note"));
        // Pausing and stopping must complete without throwing on a screen that never received a
        // spool.
        controller.pause().stop();
    }

    private SpoolModel storeSpool() {
        // The fourth argument, -1L, is the printer id a spool takes when no printer holds it.
        SpoolModel spool = new SpoolModel("Red", "Acme", db.getMaterialDao().getAll().get(0).getUid(), -1L, null,
                1.75f, 1000, 0xFFFF0000, 190, 220, 50, 60, 20f, 1L, null);
        long id = db.getSpoolDao().insertAll(Collections.singletonList(spool)).get(0);
        return db.getSpoolDao().getById(id);
    }

    private NoteHistoryActivity open(SpoolModel spool) {
        ActivityController<NoteHistoryActivity> controller = Robolectric.buildActivity(NoteHistoryActivity.class,
                IntentFactory.createNoteHistoryIntent(app, spool)).setup();
        // The idle runs the first load posted by setup, so the list starts filling before the
        // caller polls it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private List<String> noteLabels(SpoolModel spool) {
        List<String> labels = new java.util.ArrayList<>();
        // All notes in the database are read, not only those of this spool.
        for (NoteModel note : db.getNoteDao().getAll()) {
            labels.add(note.getLabel());
        }
        return labels;
    }

    private static RecyclerView rows(NoteHistoryActivity activity) {
        return activity.findViewById(R.id.rcv_notes);
    }

    /** Types into the note editor dialog of the given tag and presses its validate button. */
    public static void fillEditor(androidx.fragment.app.FragmentActivity activity, String tag, String label, String content) {
        // The idle lets the dialog shown by the preceding click be added and its view created; the
        // cast then throws if no dialog has this tag.
        shadowOf(Looper.getMainLooper()).idle();
        View editor = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        ((TextView) editor.findViewById(R.id.edt_label)).setText(label);
        ((TextView) editor.findViewById(R.id.edt_content)).setText(content);
        // Validating happens only after both fields are set, and the last idle runs the editor's
        // save or error handling.
        editor.findViewById(R.id.btn_validate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
