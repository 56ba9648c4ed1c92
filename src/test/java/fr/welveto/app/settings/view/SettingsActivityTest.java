/*
 * Tests the settings screen: spinner choices are stored through the settings service and shown
 * again on a new screen, and the account block signs in, logs out and deletes through FirebaseAuth
 * and FirebaseDatabase. open builds the activity and waits for the view model's settings to load
 * before any action. The sign-in test follows one account across three screen instances, and the
 * last test registers an EventBus subscriber to count account events after the screen has been
 * opened twice. The private confirm presses the positive button of the latest AlertDialog.
 */
package fr.welveto.app.settings.view;

import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.printing3d.spoolsmanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.AppTestBase;
import app.login.event.CloudAccountEvent;
import app.settings.util.CurrencyHelper;
import fr.welveto.app.login.model.CloudAccountModel;
import fr.welveto.app.settings.model.obj.ShowLengthWeight;

/** The settings screen: stored choices, and the account block on the sign-in stand-in. */
public class SettingsActivityTest extends AppTestBase {

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The user acts once the screen shows the stored settings.
        waitFor(() -> activity.getViewModel().getSettings().getValue() != null);
        // The idle lets the spinners bind to the loaded settings, so their own selection callbacks
        // do not follow the test's clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void choicesAreStoredAndShownBackWithoutBeingOverwritten() {
        SettingsActivity first = open();
        Spinner currency = first.findViewById(R.id.sp_currency);
        Spinner show = first.findViewById(R.id.sp_show_length_weight);
        // Index 1 is used so that the test's choice differs from the first entry a spinner starts
        // on.
        currency.setSelection(1);
        // A spinner reports a selection through a posted callback, so the clock moves 100 ms
        // before the service is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> services().getSettingsService().getCurrency().equals(CurrencyHelper.INSTANCE.getCurrencies().get(1)));
        // The screen shows the stored choice back before the user makes the next one.
        String code = CurrencyHelper.INSTANCE.getCurrencies().get(1).getCurrencyCode();
        waitFor(() -> first.getViewModel().getSettings().getValue().stream().anyMatch(setting -> setting.getValue().equals(code)));
        // The last value of ShowLengthWeight is chosen; with n values that is position n - 1.
        show.setSelection(ShowLengthWeight.values().length - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> services().getSettingsService().getShowLengthWeight().ordinal() == ShowLengthWeight.values().length - 1);

        SettingsActivity again = open();
        Spinner currencyAgain = again.findViewById(R.id.sp_currency);
        waitFor(() -> currencyAgain.getSelectedItemPosition() == 1);
        assertEquals(ShowLengthWeight.values().length - 1,
                ((Spinner) again.findViewById(R.id.sp_show_length_weight)).getSelectedItemPosition());
        // Opening a second screen did not reset the stored currency.
        assertEquals(CurrencyHelper.INSTANCE.getCurrencies().get(1), services().getSettingsService().getCurrency());
    }

    @Test
    public void signInCreatesTheAccountThenLogoutAndDeleteSignOut() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The login button starts the sign-in activity for a result with this request code.
        assertEquals(123, signIn.requestCode);

        // The signed-in user is set before the OK result arrives, so the screen finds a current
        // user when it handles the result.
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("u1", "Ann", "ann@example.org"));
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        // The account is stored under the user's uid at this cloud path.
        AtomicReference<CloudAccountModel> stored = watchCloud("cloud_database/accounts/u1", CloudAccountModel.class);
        waitFor(() -> stored.get() != null);
        assertEquals("Ann", stored.get().getUserName());

        SettingsActivity signedIn = open();
        View loggedAs = signedIn.findViewById(R.id.tv_logged_as);
        waitFor(() -> loggedAs.getVisibility() == View.VISIBLE);
        signedIn.findViewById(R.id.btn_login).performClick();
        // With a user signed in, the login button acts as logout and asks for confirmation first.
        confirm();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.GONE, loggedAs.getVisibility());

        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("u1", "Ann", "ann@example.org"));
        SettingsActivity again = open();
        // The delete button only shows when a user is signed in.
        waitFor(() -> again.findViewById(R.id.btn_delete_account).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.btn_delete_account).performClick();
        confirm();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void reopenedScreenGetsOneAccountUpdatePerChange() {
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("u1", "Ann", "ann@example.org"));
        open();
        // Opening twice checks that the earlier screen does not leave a second listener on the
        // account.
        open();
        AccountEvents events = new AccountEvents();
        // Registration happens after both opens, so only events caused by the write below are
        // counted.
        EventBus.getDefault().register(events);
        FirebaseDatabase.getInstance().getReference("cloud_database/accounts/u1")
                .setValue(new CloudAccountModel("Ann", "ann@example.org"));
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering before the assert keeps the subscriber from receiving events in later
        // tests even if the assert fails.
        EventBus.getDefault().unregister(events);
        // One write must give exactly one event, not one per opened screen.
        assertEquals(1, events.received.size());
    }

    public static class AccountEvents {
        final List<CloudAccountEvent> received = new ArrayList<>();

        @Subscribe
        public void onAccount(CloudAccountEvent event) {
            received.add(event);
        }
    }

    private static void confirm() {
        // The first idle shows the dialog raised by the click; the second runs what the positive
        // button started.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
