/*
 * Drives MainActivity through two lifecycles against the shared test services. First a signed-in
 * user with one stored spool stops the screen, and the test waits until that user's cloud path
 * holds a base containing the spool. Then the local spools are cleared and the cloud uuid blanked,
 * so a fresh screen must restore the spool and record the cloud base's uuid. Last, it expects a
 * dialog offering cloud sync, accepts it, and checks that one spool remains.
 */
package app.sync.service;

import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.printing3d.spoolsmanager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.AppTestBase;
import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.sync.model.SpoolBaseModel;

/** The cloud backup that MainActivity runs at start and stop for a signed-in user. */
public class CloudBackupTest extends AppTestBase {

    @Test
    public void stopUploadsTheBaseAndStartRestoresAndOffersIt() {
        skipWelcome();
        // The user is signed in before any activity starts, and the uid "u1" becomes the key of
        // the cloud path watched below.
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("u1", "Ann", "ann@example.org"));
        MaterialModel material = services().getMaterialsService().getAll().get(0);
        services().getSpoolService().addSpools(Collections.singletonList(new SpoolModel("Red", "Acme", material.getUid(),
                -1L, null, 1.75f, 1000, 0, 190, 220, 50, 60, 20f, 1L, null)), Collections.singletonList(1000));
        // The spool count is polled until the add has landed in storage, so the backup below has
        // one spool to upload.
        waitFor(() -> services().getSpoolService().getAllSpools().size() == 1);

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and stopping the screen is what sends the backup; the watch is set afterwards,
        // and the wait polls until the uploaded base holds exactly one spool.
        first.pause().stop();
        AtomicReference<SpoolBaseModel> cloud = watchCloud("cloud_database/spool_base/u1", SpoolBaseModel.class);
        waitFor(() -> cloud.get() != null && cloud.get().getSpools().size() == 1);
        first.destroy();

        // Another device: an empty local base that has applied no cloud base yet.
        services().getSpoolService().clearSpools();
        services().getSettingsService().setCloudUuid("");
        waitFor(() -> services().getSpoolService().getAllSpools().isEmpty() && services().getSettingsService().getCloudUuid().isEmpty());

        Robolectric.buildActivity(MainActivity.class).setup();
        // Starting a new screen with an empty local base pulls the cloud copy back in.
        waitFor(() -> services().getSpoolService().getAllSpools().size() == 1);
        assertEquals("Red", services().getSpoolService().getAllSpools().get(0).getName());
        // After the restore, the settings hold the same uuid as the cloud base that was applied.
        assertEquals(cloud.get().getUuid(), services().getSettingsService().getCloudUuid());

        // The offer dialog is posted to the main looper, so the looper is idled before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sync_with_cloud_available_message),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // Accepting the offer must still leave a single spool, not a second copy of the restored
        // one.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> services().getSpoolService().getAllSpools().size() == 1);
    }
}
