/*
 * Tests the printers screen opened from the drawer: each printer is a card whose inner list holds
 * one slot per spool place, filled by the spool stored with that printer's id. Tests seed printers
 * and spools in the database, open MainActivity on the printers item, then drive the editor and
 * chooser activities through started and handBack, and poll both database and views. The card,
 * slots and slot helpers look views up again on every call, because the lists rebind while data
 * reloads. The main field is set by open, so every test calls open before any helper reads a view.
 */
package fr.welveto.app.printer.view;

import static app.MainLooperWait.waitFor;
import static app.ScreenDriver.confirm;
import static app.ScreenDriver.dialogMessage;
import static app.ScreenDriver.handBack;
import static app.ScreenDriver.pullToRefresh;
import static app.ScreenDriver.shows;
import static app.ScreenDriver.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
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

import app.AppTestBase;
import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.spool.view.InputHistoryActivity;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.view.SelectSpoolForPrinterActivity;

/** The printers screen: cards with spool slots, add, edit, delete, and filling or freeing a slot. */
public class PrintersViewGroupTest extends AppTestBase {

    private MainActivity main;

    @Test
    public void cardShowsPrinterWithItsSlotsAndPullToRefreshReloads() {
        long printerId = storePrinter("Mk3", 2);
        storeSpool("Red", printerId);
        open();
        // Two slots are expected for a printer stored with two places, one filled by the spool and
        // one empty.
        waitFor(() -> slots(0) != null && slots(0).getAdapter().getItemCount() == 2 && slot(0) != null);
        assertEquals("Mk3", ((TextView) card(0).findViewById(R.id.tv_printer_name)).getText().toString());
        assertEquals("Red", ((TextView) slot(0).findViewById(R.id.tv_spool_name)).getText().toString());

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        pullToRefresh(swipe);
        // The reload is done once refreshing has stopped and the same two slots are shown again.
        waitFor(() -> !swipe.isRefreshing() && slots(0) != null && slots(0).getAdapter().getItemCount() == 2 && slot(0) != null);
    }

    @Test
    public void plusButtonAddsPrinter() {
        open();
        main.findViewById(R.id.fab_plus_button).performClick();
        // The plus button must have started the editor; started returns it so the form can be
        // filled.
        EditPrinterActivity editor = started(mainScreen, EditPrinterActivity.class);
        fill(editor, "Ender", "Creality", "1");
        editor.findViewById(R.id.btn_validate).performClick();
        // Handing the editor back with RESULT_OK triggers the reload and the success message on
        // the printers screen.
        handBack(mainScreen, editor, Activity.RESULT_OK);

        waitFor(() -> db.getPrinterDao().getAll().size() == 1);
        assertEquals("Ender", db.getPrinterDao().getAll().get(0).getName());
        waitFor(() -> card(0) != null);
        waitFor(() -> shows(main, main.getString(R.string.printers_success_add)));
    }

    @Test
    public void editButtonUpdatesPrinterAndDeleteRemovesItAfterConfirmation() {
        storePrinter("Mk3", 2);
        open();
        waitFor(() -> card(0) != null);
        card(0).findViewById(R.id.btn_edit).performClick();
        EditPrinterActivity editor = started(mainScreen, EditPrinterActivity.class);
        fill(editor, "Mk4", "Prusa", "3");
        editor.findViewById(R.id.btn_validate).performClick();
        handBack(mainScreen, editor, Activity.RESULT_OK);
        // Waiting on the new spool amount of 3 shows that the edit reached the database.
        waitFor(() -> db.getPrinterDao().getAll().get(0).getSpoolAmount() == 3);
        assertEquals("Mk4", db.getPrinterDao().getAll().get(0).getName());
        waitFor(() -> shows(main, main.getString(R.string.printers_success_update)));

        // A tap on the card itself opens the same editor as the edit button.
        card(0).performClick();
        editor = started(mainScreen, EditPrinterActivity.class);
        editor.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete button asks first; nothing is removed until the confirmation is accepted.
        assertEquals(main.getString(R.string.edit_printer_alert_delete_message), dialogMessage());
        confirm();
        // The result is handed back only after confirming, so the screen reloads an empty list and
        // shows the empty card.
        handBack(mainScreen, editor, Activity.RESULT_OK);
        waitFor(() -> db.getPrinterDao().getAll().isEmpty());
        waitFor(() -> main.findViewById(R.id.cardview_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptySlotTakesSpoolChosenForIt() {
        long printerId = storePrinter("Mk3", 1);
        // A printer id of -1L stores the spool in no printer, so it is the only spool the chooser
        // lists.
        long spoolId = storeSpool("Blue", -1L);
        open();
        waitFor(() -> slots(0) != null && slots(0).getAdapter().getItemCount() == 1 && slot(0) != null);

        slot(0).performClick();
        SelectSpoolForPrinterActivity chooser = started(mainScreen, SelectSpoolForPrinterActivity.class);
        RecyclerView spools = chooser.findViewById(R.id.rcv_spools);
        waitFor(() -> spools.getChildCount() == 1);
        // Tapping the only spool in the chooser picks it for the empty slot.
        spools.getChildAt(0).performClick();
        handBack(mainScreen, chooser, Activity.RESULT_OK);

        waitFor(() -> db.getSpoolDao().getById(spoolId).getPrinterId() == printerId);
        // A slot shows the spool name view only once it is filled.
        waitFor(() -> slot(0) != null && slot(0).findViewById(R.id.tv_spool_name) != null);
        assertEquals("Blue", ((TextView) slot(0).findViewById(R.id.tv_spool_name)).getText().toString());
    }

    @Test
    public void filledSlotOpensSpoolHistoryAndLongPressFreesIt() {
        long printerId = storePrinter("Mk3", 1);
        long spoolId = storeSpool("Red", printerId);
        open();
        waitFor(() -> slot(0) != null && slot(0).findViewById(R.id.tv_spool_name) != null);

        slot(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A filled slot opens the spool's history for a result, not the spool chooser.
        assertEquals(InputHistoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        slot(0).performLongClick();
        // A long press frees the slot: the spool's printer id goes back to -1L and the slot loses
        // its name view.
        waitFor(() -> db.getSpoolDao().getById(spoolId).getPrinterId() == -1L);
        waitFor(() -> slot(0) != null && slot(0).findViewById(R.id.tv_spool_name) == null);
    }


    private void open() {
        main = openMainOn(R.id.nav_printers);
    }

    /** The row shown at this position (a row being animated away may still be a child of the list). */
    private static View row(RecyclerView list, int position) {
        // Adapter positions skip rows that are being animated away but are still children, so a
        // leaving card is never returned.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private View card(int index) {
        return row(main.findViewById(R.id.rcv_printers), index);
    }

    private RecyclerView slots(int index) {
        // The slots are a list nested inside the card.
        return card(index) == null ? null : card(index).findViewById(R.id.rcv_spools);
    }

    private View slot(int index) {
        // The slot is read from the first card only, by child index.
        return slots(0) == null ? null : slots(0).getChildAt(index);
    }

    private long storePrinter(String name, int slots) {
        // The slot count passed here sets how many slots the card's list shows.
        return db.getPrinterDao().insertAll(Collections.singletonList(new PrinterModel(name, "Prusa", slots, null, null))).get(0);
    }

    private long storeSpool(String name, long printerId) {
        return db.getSpoolDao().insertAll(Collections.singletonList(new SpoolModel(name, "Acme",
                db.getMaterialDao().getAll().get(0).getUid(), printerId, null, 1.75f, 1000, 0, 190, 220, 50, 60, 20f, 1L,
                null))).get(0);
    }

    /**
     * The fields are only set here, not validated; the caller presses validate.
     */
    static void fill(EditPrinterActivity editor, String name, String manufacturer, String spoolAmount) {
        editor.<TextView>findViewById(R.id.edt_name).setText(name);
        editor.<TextView>findViewById(R.id.edt_manufacturer).setText(manufacturer);
        editor.<TextView>findViewById(R.id.edt_spool_amount).setText(spoolAmount);
    }
}
