/*
 * Runs MainActivity under Robolectric. It covers the first-launch redirect to WelcomeActivity and
 * back, the sign-in started by the "extra.with_login" extra and the account it writes to the
 * cloud, drawer navigation with the plus button and back, the feedback mail, a cancelled
 * permission request posted on EventBus, a recreate that keeps the view model, typing in search,
 * and the premium link. Tests that call skipWelcome get the main screen instead of the welcome
 * redirect; openMainOn and mainScreen are inherited from AppTestBase.
 */
package fr.welveto.app.base.view;

import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.printing3d.spoolsmanager.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.AppTestBase;
import app.ScreenDriver;
import app.network.event.PermissionEvent;
import fr.welveto.app.base.viewmodel.MainViewModel;
import fr.welveto.app.login.model.CloudAccountModel;
import fr.welveto.app.welcome.view.WelcomeActivity;

/** The launcher: first-launch welcome, the drawer, the plus button and back. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void firstLaunchShowsWelcomeAndDoneLeadsToMainScreen() {
        // With the first-launch flag still set, the screen starts the welcome and finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcomeIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());
        assertTrue(main.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        View next = welcome.findViewById(R.id.btn_next);
        // Six taps on next walk through the welcome pages, and idling after each tap lets the page
        // change settle before the next one.
        for (int page = 0; page < 6; page++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(welcome::isFinishing);
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The default passed is true, so false here shows the welcome put the extra in explicitly
        // as false.
        assertFalse(home.getBooleanExtra("extra.with_login", true));
        assertFalse(services().getSettingsService().isFirstLaunch());
    }

    @Test
    public void loginExtraRunsTheSignInAndCreatesTheAccount() {
        skipWelcome();
        Intent withLogin = new Intent(app, MainActivity.class).putExtra("extra.with_login", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, withLogin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        // 123 is the request code the screen uses for its sign-in flow.
        assertEquals(123, signIn.requestCode);

        // The user is set before the result is delivered, so the handler finds a signed-in user
        // and writes the account under uid "u2".
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("u2", "Bob", "bob@example.org"));
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        AtomicReference<CloudAccountModel> account = watchCloud("cloud_database/accounts/u2", CloudAccountModel.class);
        waitFor(() -> account.get() != null);
        assertEquals("bob@example.org", account.get().getUserEmail());
    }

    @Test
    public void drawerSwitchesScreenPlusReachesItAndBackReturnsToDashboard() {
        skipWelcome();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout content = main.findViewById(R.id.fl_home_content);
        assertTrue(content.getChildAt(0) instanceof fr.welveto.app.dashboard.view.DashboardViewGroup);

        main.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nav_view).getMenu()
                .performIdentifierAction(R.id.nav_spools, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.view_title_spools), main.getTitle().toString());
        assertTrue(content.getChildAt(0) instanceof fr.welveto.app.spool.view.SpoolsViewGroup);

        main.findViewById(R.id.fab_plus_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fr.welveto.app.spool.view.EditSpoolActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back from a non-dashboard screen returns to the dashboard instead of leaving the
        // activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.view_title_dashboard), main.getTitle().toString());
        assertTrue(content.getChildAt(0) instanceof fr.welveto.app.dashboard.view.DashboardViewGroup);
    }

    @Test
    public void drawerSendOpensTheFeedbackMailWithTheVersion() {
        MainActivity main = openMainOn(R.id.nav_send);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject carries the version name, which this build must have containing "1.0".
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("1.0"));
    }

    @Test
    public void cancelledPermissionRequestIsPostedAsDenied() {
        skipWelcome();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        PermissionEvents received = new PermissionEvents();
        EventBus.getDefault().register(received);

        // Empty arrays are what Android delivers for a cancelled request. The posted event must
        // carry code 7, an empty permission name and denied.
        mainScreen.get().onRequestPermissionsResult(7, new String[0], new int[0]);

        // A default @Subscribe method receives the event on the posting thread, so it is already
        // in the list with no wait.
        assertEquals(Collections.singletonList(new PermissionEvent(7, "", false)), received.events);
    }

    public static class PermissionEvents {
        final List<PermissionEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(PermissionEvent event) {
            events.add(event);
        }
    }

    @Test
    public void recreatedScreenKeepsItsModelAndAsksNoSecondSignIn() {
        skipWelcome();
        Intent withLogin = new Intent(app, MainActivity.class).putExtra("extra.with_login", true);
        // The login extra triggers the sign-in request once, on the first creation.
        mainScreen = Robolectric.buildActivity(MainActivity.class, withLogin).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(123, shadowOf(mainScreen.get()).getNextStartedActivityForResult().requestCode);
        MainViewModel model = mainScreen.get().getViewModel();

        // Recreating rebuilds the activity, but the same view model must come back and no second
        // sign-in may start.
        mainScreen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mainScreen.get()).getNextStartedActivityForResult());
        assertSame(model, mainScreen.get().getViewModel());
    }

    @Test
    public void typingASearchKeepsTheKeyboard() {
        MainActivity main = openMainOn(R.id.nav_spools);
        SearchView search = (SearchView) main.<Toolbar>findViewById(R.id.toolbar).getMenu()
                .findItem(R.id.action_search).getActionView();
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown on the search text field first, so the check below has something
        // to keep.
        keyboard.showSoftInput(search.findViewById(R.id.search_src_text), 0);

        // Two query changes without submit stand for typing, and the keyboard must still be
        // visible afterwards.
        search.setQuery("P", false);
        search.setQuery("PR", false);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void premiumLinkWithoutStoreAppOpensTheStoreWebPage() {
        skipWelcome();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=fr.example.printapp.phones.premium"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes starting an intent with no resolver fail, so the only launch
        // that can succeed is the web page.
        shadowOf(app).checkActivities(true);

        shadowOf(mainScreen.get()).clickMenuItem(R.id.action_about);
        // Confirming the about dialog follows the premium link.
        ScreenDriver.confirm();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(web.getData(), shadowOf(mainScreen.get()).getNextStartedActivity().getData());
    }
}
