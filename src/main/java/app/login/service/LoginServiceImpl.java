/*
 * Runs the login flows on top of FirebaseAuth and CloudAccountDao. handleLogin creates the cloud
 * account the first time a user logs in. loadCloudAccount keeps a persistent listener whose reads
 * reach subscribers as CloudAccountEvent. checkCurrentUser greets a returning user with a success
 * message. When the cloud store instance is absent, the DAO calls do nothing, so no read happens
 * and no event is posted.
 */
package app.login.service;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.printing3d.spoolsmanager.R;

import fr.welveto.app.login.model.CloudAccountModel;

import app.base.BaseService;
import app.login.dao.CloudAccountDao;
import app.login.event.CloudAccountEvent;
import app.message.MessageApplication;
import app.util.Logger;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginServiceImpl extends BaseService implements LoginService {

    @NotNull
    public static final Companion Companion = new Companion();

    // The one account listener of loadCloudAccount, moved to the current user's node on each call.
    private final CurrentAccountListener currentAccountListener = new CurrentAccountListener();

    @Override
    public void handleLogin(@NotNull FirebaseUser user) {
        CloudAccountDao.instance.addAccountListenerOnce(new ValueEventListener() {
            @Override
            public void onCancelled(@NotNull DatabaseError error) {
                Logger.Companion.logInfo("LoginService", Intrinsics.stringPlus("handleLoginAsync.cloud account cancelled: ", error));
            }

            @Override
            public void onDataChange(@NotNull DataSnapshot snapshot) {
                final CloudAccountModel cloudAccount = snapshot.getValue(CloudAccountModel.class);
                Logger.Companion.logInfo("LoginService", Intrinsics.stringPlus("handleLoginAsync.read cloud account: ", cloudAccount));
                // An existing account is left as it is; only a missing or empty node leads to
                // saving a new one built from the user's display name and email.
                if (cloudAccount != null) return;
                saveCloudAccount(user);
            }
        });
    }

    @Override
    public void removeCloudListener(@NotNull ValueEventListener listener) {
        CloudAccountDao.instance.removeAccountListener(listener);
    }

    @Override
    @Nullable
    public FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    @Override
    public void loadCloudAccount() {
        final FirebaseUser user = getCurrentUser();
        // With no signed-in user, a null event is posted at once so subscribers still get an
        // answer.
        if (user == null) {
            EventBus.getDefault().post(new CloudAccountEvent(null));
            return;
        }

        // Removing before adding keeps this single listener registered only once, so repeated
        // loads do not multiply the events.
        CloudAccountDao.instance.removeAccountListener(currentAccountListener);
        CloudAccountDao.instance.addAccountListener(currentAccountListener);
    }

    @Override
    public void checkCurrentUser() {
        // The context is needed to build the message string, so without it the check is skipped
        // entirely.
        if (getContext() == null) return;

        final FirebaseUser user = getCurrentUser();
        Logger.Companion.logInfo("LoginService", Intrinsics.stringPlus("checkCurrentUser.user: ", user));
        if (user == null) return;

        // This one-time read only logs; the success message below is shown without waiting for it.
        CloudAccountDao.instance.addAccountListenerOnce(new CheckCurrentUserListener());

        final MessageApplication messageApp = MessageApplication.Companion.getInstance();
        if (messageApp != null) {
            // The user's display name fills the format argument of the success message.
            final String message = getContext().getString(R.string.login_auth_back_success_message, user.getDisplayName());
            messageApp.showSuccess(message, -1);
        }
    }

    @Override
    public void addCloudListener(@NotNull ValueEventListener listener) {
        // Goes through the once registration, like the login and user checks of this class.
        CloudAccountDao.instance.addAccountListenerOnce(listener);
    }

    /**
     * Public delegate that the handleLogin callback uses to create the account.
     */
    public void saveCloudAccount(@NotNull FirebaseUser user) {
        CloudAccountDao.instance.saveCloudAccount(user);
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
