/*
 * Tests the NFC screen inside MainActivity: a spool is picked through the plus button, then a
 * discovered tag is handed to MainActivity as a new intent, and the test reads back the NDEF
 * record written to it. pickSpoolToLink drives the drawer, the picker result and frame pausing,
 * and waitWithFrames then advances the main looper one frame at a time. The frame pause set while
 * picking is shared static Robolectric state, so it is cleared after every test. A second test
 * checks that leaving the screen removes the observer on the linked spool.
 */
package fr.welveto.app.nfc.view;

import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.printing3d.spoolsmanager.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;

import app.AppTestBase;
import app.nfc.viewmodel.NfcViewGroupModel;
import fr.welveto.app.spool.view.SelectSpoolActivity;
import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.spool.model.SpoolModel;
import stub.nfc.StubNfcTag;

/** The NFC screen: pick a spool, then a tag presented to MainActivity gets that spool's payload. */
public class NfcViewGroupTest extends AppTestBase {

    /**
     * The paused flag is static, so it is cleared after each test; otherwise later tests would run
     * frames only when the clock moves on.
     */
    @After
    public void resumeFrames() {
        ShadowChoreographer.setPaused(false);
    }

    @Before
    public void enableNfc() {
        // The feature flag and an enabled default adapter together let the screen check both
        // switches and hide the availability card.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** Opens the NFC screen and picks the spool to link through the plus button. */
    private static MainActivity pickSpoolToLink(ActivityController<MainActivity> controller, SpoolModel spool) {
        MainActivity main = controller.get();
        // Opening the drawer item puts the NFC view into the home content; each idle that follows
        // runs what the action posted before the next lookup.
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_nfc, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fab_plus_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker must be started for a result, because its own intent and request code are
        // handed back below to deliver the pick.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectSpoolActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(4569, pick.requestCode);
        // The link card's icon then pulses for ever, and Robolectric would run its frames without end:
        // from here on a frame runs only when the clock moves on by a frame time.
        ShadowChoreographer.setPaused(true);
        // The spool goes back under the extra.spool key, which is where the screen reads the spool
        // to link.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra.spool", spool));
        // The condition is already true, so the loop is skipped and only the single trailing 20 ms
        // step runs, which draws one frame of the link card.
        waitWithFrames(() -> true);
        return main;
    }

    /** Waits for the condition, moving the clock on a frame at a time. */
    private static void waitWithFrames(java.util.function.BooleanSupplier condition) {
        // Each pass moves the looper clock by 20 ms, so at most 500 passes cover 10 s of looper
        // time; if the condition never holds, nothing fails here and the caller's asserts report
        // it.
        for (int frame = 0; frame < 500 && !condition.getAsBoolean(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The 10 ms real sleep gives work on other threads time to finish between frames,
                // because idling only moves the main looper's clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more frame runs after the condition holds, so views changed in that frame are laid
        // out before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Stores a spool and returns it as read back from the database. */
    static SpoolModel storedSpool(LocalDatabase db, String name) {
        // The database must already hold at least one material; otherwise get(0) throws.
        long materialId = db.getMaterialDao().getAll().get(0).getUid();
        long id = db.getSpoolDao().insertAll(Collections.singletonList(new SpoolModel(name, "Acme",
                materialId, -1L, null, 1.75f, 1000, 0, 190, 220, 50, 60, 20f, 1L, null))).get(0);
        // The spool is read back by id so that it carries the uid the database assigned, which the
        // test then compares with spoolId in the payload.
        return db.getSpoolDao().getById(id);
    }

    @Test
    public void pickedSpoolIsWrittenToTheTag() throws Exception {
        SpoolModel spool = storedSpool(db, "Red");
        skipWelcome();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = pickSpoolToLink(controller, spool);
        assertTrue(main.<Switch>findViewById(R.id.sw_available).isChecked());
        assertTrue(main.<Switch>findViewById(R.id.sw_enabled).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.cdv_nfc_availability).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cdv_nfc_link_spool).getVisibility());

        StubNfcTag tag = new StubNfcTag();
        // Delivering the tag through newIntent reaches MainActivity the way a tag scanned while it
        // is in front would.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.getTag()));
        View lastLink = main.findViewById(R.id.cdv_nfc_lastlink);
        // The last-link card becoming visible marks the end of the write, so the tag message is
        // checked only after that.
        waitWithFrames(() -> lastLink.getVisibility() == View.VISIBLE);

        assertNotNull(tag.getMessage());
        NdefRecord record = tag.getMessage().getRecords()[0];
        assertEquals(NdefRecord.TNF_EXTERNAL_TYPE, record.getTnf());
        assertEquals("com.printing3d.spoolsmanager:spool", new String(record.getType()));
        JSONObject payload = new JSONObject(new String(record.getPayload()));
        assertEquals("Red", payload.getString("spoolName"));
        assertEquals("Acme", payload.getString("spoolManufacturer"));
        assertEquals((long) spool.getUid(), payload.getLong("spoolId"));
        assertEquals(View.VISIBLE, lastLink.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cdv_nfc_link_spool).getVisibility());
    }

    @Test
    public void leavingNfcScreenStopsObservingLinkedSpool() {
        MainActivity main = openMainOn(R.id.nav_nfc);
        // The NFC view is the first child of the home content while its drawer item is selected.
        NfcViewGroup nfc = (NfcViewGroup) main.<ViewGroup>findViewById(R.id.fl_home_content).getChildAt(0);
        NfcViewGroupModel model = (NfcViewGroupModel) nfc.getViewModel();
        assertTrue(model.getLinkedSpool().hasObservers());

        showDrawerItem(main, R.id.nav_home);
        // Switching to the home item must detach the NFC view and drop its observer; a remaining
        // observer would keep the view alive.
        assertFalse(model.getLinkedSpool().hasObservers());
    }

}
