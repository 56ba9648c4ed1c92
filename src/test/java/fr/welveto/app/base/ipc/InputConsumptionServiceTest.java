/*
 * Plays another app that reports a print through the consumption service, then drives the spool
 * picker that the service starts. storeSpool writes spools straight into the database, adding an
 * input when a used length is given. bindAsOtherApp wraps the service binder so calls go through
 * parcels, and row finds a list row by spool name after forcing layout. The test checks which rows
 * are marked as suggested for the reported printer, that confirming on the spool named "Empty"
 * leaves no input form, and that picking a suggested spool stores the print's label and length and
 * then finishes the picker.
 */
package fr.welveto.app.base.ipc;

import static app.Intents.delivered;
import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;
import com.spools.consumption.aidl.InputConsumption;
import com.spools.consumption.aidl.InputConsumptionStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.AppTestBase;
import app.ScreenDriver;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.view.SelectSpoolForInputActivity;

/** Another app reports a print through the bound service; the user picks the spool and confirms. */
public class InputConsumptionServiceTest extends AppTestBase {

    /**
     * Stores a spool on the given printer id, where -1 stands for no printer. When usedLength is
     * above zero it also records one input of that length; the test gives 1000 to the spool it
     * calls "Empty".
     */
    private SpoolModel storeSpool(String name, long printerId, float usedLength) {
        MaterialModel material = db.getMaterialDao().getAll().get(0);
        SpoolModel spool = new SpoolModel(name, "Prusa", material.getUid(), printerId, null, 1.75f, 1000, 0xFF0000,
                0, 0, 0, 0, 20f, System.currentTimeMillis(), null);
        // insertAll returns the new row ids, and the first one is set as uid so the input below
        // and later lookups point at the stored row.
        spool.setUid(db.getSpoolDao().insertAll(Collections.singletonList(spool)).get(0));
        if (usedLength > 0) {
            db.getInputDao().insertInput(new InputModel(spool.getUid(), "print", usedLength, null, 1L, null));
        }
        return spool;
    }

    /** The service's binder as another process sees it: no local interface, only transactions. */
    private InputConsumption bindAsOtherApp() {
        // onBind with a bare Intent yields the service's own binder.
        IBinder service = Robolectric.buildService(InputConsumptionService.class).create().get().onBind(new Intent());
        // A plain Binder that forwards every transaction hides the service object, so asInterface
        // has to build a proxy and each call is marshalled through Parcels, as it would be across
        // processes.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        // If a local interface came back, asInterface would hand out the service object directly
        // and skip parcelling.
        assertNull(remote.queryLocalInterface("com.spools.consumption.aidl.InputConsumption"));
        return InputConsumptionStub.asInterface(remote);
    }

    private View row(RecyclerView list, String name) {
        // Children exist only after layout, and only attached children are scanned, so null means
        // the row is not laid out yet.
        ScreenDriver.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_spool_name);
            if (label.getText().toString().equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void printReportOpensPickerAndStoresInputOnChosenSpool() throws Exception {
        long printerId = db.getPrinterDao().insertAll(Collections.singletonList(
                new PrinterModel("MK3", "Prusa Research", 2, null, null))).get(0);
        SpoolModel chosen = storeSpool("Mine", printerId, 0);
        long namedOnly = db.getPrinterDao().insertAll(Collections.singletonList(
                new PrinterModel("MK3", "", 2, null, null))).get(0);
        storeSpool("Named only", namedOnly, 0);
        storeSpool("Other", -1L, 0);
        storeSpool("Empty", -1L, 1000);

        // The printer string joins the first printer's manufacturer and model with a space. The
        // call returns true and starts the picker activity.
        assertTrue(bindAsOtherApp().selectSpoolForPrinter("Prusa MK3", "Benchy", 12.5f, 0f));
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectSpoolForInputActivity.class.getName(), request.getComponent().getClassName());
        // delivered(request) hands the service's intent to the picker, and that intent carries the
        // label and the 12.5 length the title shows.
        SelectSpoolForInputActivity picker = Robolectric.buildActivity(SelectSpoolForInputActivity.class, delivered(request))
                .setup().get();
        assertEquals(picker.getString(R.string.select_spool_title_length, 12.5f), picker.getTitle().toString());

        RecyclerView list = picker.findViewById(R.id.rcv_spools);
        // Rows load asynchronously, so polling waits until the "Empty" row is present.
        waitFor(() -> row(list, "Empty") != null);
        assertEquals(View.VISIBLE, row(list, "Mine").findViewById(R.id.tv_suggested).getVisibility());
        assertEquals(View.GONE, row(list, "Other").findViewById(R.id.tv_suggested).getVisibility());
        // A printer known by its name alone is suggested on that name.
        assertEquals(View.VISIBLE, row(list, "Named only").findViewById(R.id.tv_suggested).getVisibility());

        // Tapping the "Empty" spool opens an alert rather than the input form, and accepting it
        // must not leave the form fragment behind.
        row(list, "Empty").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("remote_input_dialog"));

        row(list, "Mine").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the suggested spool opens the form under the tag "remote_input_dialog", filled
        // from the report.
        View form = ((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("remote_input_dialog"))
                .requireView();
        assertEquals("Benchy", form.<TextView>findViewById(R.id.edt_label).getText().toString());
        assertTrue(form.<RadioButton>findViewById(R.id.rb_length).isChecked());
        form.findViewById(R.id.btn_validate).performClick();

        waitFor(() -> !db.getInputDao().getBySpoolId(chosen.getUid()).isEmpty());
        List<InputModel> inputs = db.getInputDao().getBySpoolId(chosen.getUid());
        assertEquals("Benchy", inputs.get(0).getLabel());
        // The 0.05 tolerance absorbs float rounding through the parcel and the database.
        assertEquals(12.5f, inputs.get(0).getInputLength(), 0.05f);
        // The picker finishes after a delay, so each poll moves the main looper 200 ms forward
        // until isFinishing turns true.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return picker.isFinishing();
        });
    }
}
