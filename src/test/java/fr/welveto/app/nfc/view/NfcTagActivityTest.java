/*
 * Simulates NFC tags with NDEF messages whose JSON carries a spool's name, a manufacturer and the
 * spool id. NFC is reported present and enabled before each test. The tests cover a tag read on
 * the main screen being forwarded to the tag screen, a second tag replacing the first on the tag
 * screen, and the shown spool surviving an input change and a restart. They also cover adding and
 * deleting an input through the tag screen.
 */
package fr.welveto.app.nfc.view;

import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.AppTestBase;
import app.nfc.viewmodel.NfcTagViewModel;
import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;

/** Reading a tag: the tag screen shows the tag's spool and its inputs, which can be added and deleted. */
public class NfcTagActivityTest extends AppTestBase {

    @Before
    public void enableNfc() {
        // The NFC feature is declared before the default adapter is fetched and marked enabled.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    private static Intent tagIntent(SpoolModel spool) {
        // The JSON holds spoolName, spoolManufacturer and spoolId; only the name and id change
        // from spool to spool.
        String json = "{\"spoolName\":\"" + spool.getName() + "\",\"spoolManufacturer\":\"Acme\",\"spoolId\":"
                + spool.getUid() + "}";
        // An external-type record with the "com.printing3d.spoolsmanager:spool" type, an empty id
        // and the JSON as payload.
        NdefRecord record = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "com.printing3d.spoolsmanager:spool".getBytes(),
                new byte[0], json.getBytes());
        // Sent as an ACTION_NDEF_DISCOVERED intent with the message in EXTRA_NDEF_MESSAGES.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
    }

    private SpoolModel storedSpool(String name) {
        long materialId = db.getMaterialDao().getAll().get(0).getUid();
        long id = db.getSpoolDao().insertAll(java.util.Collections.singletonList(new SpoolModel(name, "Acme",
                materialId, -1L, null, 1.75f, 1000, 0, 190, 220, 50, 60, 20f, 1L, null))).get(0);
        // Read back by id so the spool carries its stored uid and fields.
        return db.getSpoolDao().getById(id);
    }

    private static int rows(NfcTagActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rcv_inputs);
        // Counts rows only while the list is visible, so a hidden list counts as zero.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    @Test
    public void tagReadOnAnotherScreenOpensTagScreenWithItsSpool() {
        SpoolModel spool = storedSpool("Blue");
        db.getInputDao().insertInput(new InputModel(spool.getUid(), "benchy", 12f, null, 2L, null));
        skipWelcome();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent delivers the tag to the main screen that is already running.
        main.newIntent(tagIntent(spool));
        // The main screen forwards to NfcTagActivity, which is then built from that forwarded
        // intent.
        Intent forwarded = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NfcTagActivity.class.getName(), forwarded.getComponent().getClassName());

        NfcTagActivity screen = Robolectric.buildActivity(NfcTagActivity.class, forwarded).setup().get();
        TextView name = screen.findViewById(R.id.tv_spool_name);
        // One input was stored for this spool, so exactly one row is expected.
        waitFor(() -> "Blue".equals(name.getText().toString()) && rows(screen) == 1);
        // A valid tag leaves the error card hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.cardview_error).getVisibility());
    }

    @Test
    public void tagReadOnTagScreenStaysShownAfterSpoolChangesAndRestart() {
        SpoolModel blue = storedSpool("Blue");
        SpoolModel red = storedSpool("Red");
        ActivityController<NfcTagActivity> controller = Robolectric.buildActivity(NfcTagActivity.class, tagIntent(blue)).setup();
        TextView name = controller.get().findViewById(R.id.tv_spool_name);
        waitFor(() -> "Blue".equals(name.getText().toString()));
        // A second tag delivered to the open tag screen switches it from Blue to Red.
        controller.newIntent(tagIntent(red));
        waitFor(() -> "Red".equals(name.getText().toString()));

        List<String> shown = new ArrayList<>();
        ((NfcTagViewModel) controller.get().getViewModel()).getSpool().observeForever(spool -> shown.add(spool.getName()));
        // Adding an input to Red triggers a reload, and that reload must still show Red, not the
        // first tag's Blue.
        services().getSpoolService().addInput(red, "benchy", 5f, null);
        waitFor(() -> rows(controller.get()) == 1);
        // Waits one more second of wall time so any late emission arrives before the check.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        // The recorded names serve as the failure message.
        assertFalse(shown.toString(), shown.contains("Blue"));

        // A stop followed by a restart must emit again, and the spool shown must still be Red.
        int before = shown.size();
        controller.pause().stop().restart().resume();
        waitFor(() -> shown.size() > before);
        assertEquals("Red", name.getText().toString());
    }

    @Test
    public void inputAddedAndDeletedOnTagScreen() {
        SpoolModel spool = storedSpool("Blue");
        NfcTagActivity screen = Robolectric.buildActivity(NfcTagActivity.class, tagIntent(spool)).setup().get();
        waitFor(() -> "Blue".equals(screen.<TextView>findViewById(R.id.tv_spool_name).getText().toString()));
        // The empty-inputs card shows while the spool has no inputs.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardview_empty_inputs).getVisibility());

        screen.findViewById(R.id.fab_add_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog.input");
        View form = dialog.getView();
        form.<TextView>findViewById(R.id.edt_label).setText("benchy");
        // Checking the radio group chooses length as the input type.
        form.<RadioGroup>findViewById(R.id.rg_type).check(R.id.rb_length);
        form.<TextView>findViewById(R.id.edt_value).setText("5");
        form.findViewById(R.id.btn_validate).performClick();
        waitFor(() -> rows(screen) == 1);
        InputModel input = services().getSpoolService().getInputsForSpool(spool).get(0);
        assertEquals("benchy", input.getLabel());
        // The stored length is compared within a tolerance of 0.001.
        assertEquals(5f, input.getInputLength(), 0.001f);

        RecyclerView list = screen.findViewById(R.id.rcv_inputs);
        // Laying the list out creates the view holder for position 0, whose delete button is
        // tapped next.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> services().getSpoolService().getInputsForSpool(spool).isEmpty());
        // Once the last input is gone, the empty-inputs card shows again.
        waitFor(() -> screen.findViewById(R.id.cardview_empty_inputs).getVisibility() == View.VISIBLE);
    }
}
