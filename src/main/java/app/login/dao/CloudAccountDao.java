package app.login.dao;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ValueEventListener;

import fr.welveto.app.base.persistence.CloudStore;
import fr.welveto.app.login.model.CloudAccountModel;

import app.util.Logger;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every method does nothing when CloudStore.Companion.getInstance() yields null.
 */
public final class CloudAccountDao {

    @NotNull
    public static final CloudAccountDao instance = new CloudAccountDao();

    private CloudAccountDao() {
    }

    /**
     * Register the {@link ValueEventListener} for account changes.
     *
     * @param listener the listener instance
     */
    @Nullable
    public Unit addAccountListener(@NotNull final ValueEventListener listener) {
        final CloudStore cloudStore = CloudStore.Companion.getInstance();
        if (cloudStore == null) return null;

        cloudStore.addAccountsListener(listener);
        return Unit.INSTANCE;
    }

    /**
     * Unregister the {@link ValueEventListener} for account changes.
     *
     * @param listener the listener instance
     */
    @Nullable
    public Unit removeAccountListener(@NotNull final ValueEventListener listener) {
        final CloudStore cloudStore = CloudStore.Companion.getInstance();
        if (cloudStore == null) return null;

        cloudStore.removeAccountsListener(listener);
        return Unit.INSTANCE;
    }

    /**
     * Register the {@link ValueEventListener} once for account changes.
     *
     * @param listener the listener instance
     */
    @Nullable
    public Unit addAccountListenerOnce(@NotNull final ValueEventListener listener) {
        // Same null contract as addAccountListener.
        final CloudStore cloudStore = CloudStore.Companion.getInstance();
        if (cloudStore == null) return null;

        cloudStore.addAccountsOnceListener(listener);
        return Unit.INSTANCE;
    }

    /**
     * Save the cloud account from a user.
     *
     * @param user the current user
     */
    public void saveCloudAccount(@NotNull FirebaseUser user) {
        // Built and logged before the store is looked up, so the log line appears even when
        // nothing ends up saved.
        final CloudAccountModel cloudAccount = new CloudAccountModel(user.getDisplayName(), user.getEmail());
        Logger.Companion.logInfo("CloudAccountDao", Intrinsics.stringPlus("handleLoginAsync.update cloud account to database: ", cloudAccount));
        final CloudStore cloudStore = CloudStore.Companion.getInstance();
        if (cloudStore == null) return;

        cloudStore.saveAccount(cloudAccount);
    }
}
