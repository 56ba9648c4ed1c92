/*
 * Tests attaching a spool to a printer from the spools list, and the printer chooser's lifecycle.
 * attachFirstSpool opens the spools screen, taps the attach button of the first row, picks the
 * only printer in the chooser and hands the chooser's result back to the main screen. The returned
 * intent carries the chosen printer and spool, or a full flag when the printer has no free slot.
 * The last test stops and restarts the chooser and checks that its printer list is observed only
 * while it is started.
 */
package fr.welveto.app.printer.view;

import static app.MainLooperWait.waitFor;
import static app.ScreenDriver.handBack;
import static app.ScreenDriver.shows;
import static app.ScreenDriver.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.printing3d.spoolsmanager.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

import app.AppTestBase;
import app.printer.viewmodel.SelectPrinterViewModel;
import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.view.item.SpoolViewHolder;

/** Attaching a spool to a printer from the spools list; a printer with no free slot is refused. */
public class SelectPrinterActivityTest extends AppTestBase {

    /**
     * Set by attachFirstSpool, so that the tests can check messages on the main screen.
     */
    private MainActivity main;

    @Test
    public void attachButtonOfSpoolRowStoresChosenPrinter() {
        long printerId = storePrinter();
        long spoolId = storeSpool(-1L);

        Intent result = attachFirstSpool();

        // The result carries both models as parcelables, so their uids are compared with the ids
        // stored by the test.
        assertEquals(printerId, ((PrinterModel) result.getParcelableExtra("extra.printer")).getUid().longValue());
        assertEquals(spoolId, ((SpoolModel) result.getParcelableExtra("extra.spool")).getUid().longValue());
        // The main screen stores the link from the result, so the spool's printer id changes only
        // after the hand-back.
        waitFor(() -> db.getSpoolDao().getById(spoolId).getPrinterId() == printerId);
    }

    @Test
    public void printerWithoutFreeSlotIsReportedFull() {
        long printerId = storePrinter();
        // The stored printer has one slot, and this spool already takes it.
        storeSpool(printerId);

        Intent result = attachFirstSpool();

        // The chooser still returns a result, marked full instead of being refused outright.
        assertTrue(result.getBooleanExtra("extra.printer_full", false));
        // The looper clock moves on by one second so that delayed main-thread work runs before the
        // error message is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> shows(main, main.getString(R.string.activity_select_printer_error_full)));
    }

    @Test
    public void stoppedChooserStopsObservingPrintersUntilStartedAgain() {
        storePrinter();
        ActivityController<SelectPrinterActivity> controller = Robolectric.buildActivity(SelectPrinterActivity.class,
                new Intent(app, SelectPrinterActivity.class)).setup();
        SelectPrinterViewModel model = (SelectPrinterViewModel) controller.get().getViewModel();
        controller.pause().stop();
        // Once the chooser is stopped, the printers LiveData has no observer left.
        assertFalse(model.getPrinters().hasObservers());

        // Restarting and resuming must observe the printers again, so the one stored printer shows
        // up in the list.
        controller.restart().resume();
        RecyclerView printers = controller.get().findViewById(R.id.rcv_printers);
        waitFor(() -> printers.getChildCount() == 1);
    }

    /** Taps the attach button of the first spool row, picks the first printer, and returns the result. */
    private Intent attachFirstSpool() {
        main = openMainOn(R.id.nav_spools);
        RecyclerView spools = main.findViewById(R.id.rcv_spools);
        // The list fills asynchronously, so the row holder is looked up only once a row exists.
        waitFor(() -> spools.getChildCount() > 0);
        ((SpoolViewHolder) spools.findViewHolderForAdapterPosition(0)).getBtnAttach().performClick();

        // started returns the chooser the attach button launched, so its list can be used.
        SelectPrinterActivity chooser = started(mainScreen, SelectPrinterActivity.class);
        RecyclerView printers = chooser.findViewById(R.id.rcv_printers);
        waitFor(() -> printers.getChildCount() == 1);
        printers.getChildAt(0).performClick();
        return handBack(mainScreen, chooser, Activity.RESULT_OK);
    }

    private long storePrinter() {
        // One spool place, so one stored spool is enough to fill the printer.
        return db.getPrinterDao().insertAll(Collections.singletonList(new PrinterModel("Mk3", "Prusa", 1, null, null))).get(0);
    }

    private long storeSpool(long printerId) {
        return db.getSpoolDao().insertAll(Collections.singletonList(new SpoolModel("Red", "Acme",
                db.getMaterialDao().getAll().get(0).getUid(), printerId, null, 1.75f, 1000, 0, 190, 220, 50, 60, 20f, 1L,
                null))).get(0);
    }
}
