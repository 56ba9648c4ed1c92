/*
 * Connects the main screen to the login, sync and settings services and to the default EventBus.
 * Screen callbacks such as lifecycle changes, clicks, permission and activity results, searches
 * and NFC intents are wrapped in events and posted on the bus. Navigation, scroll and sync events
 * received through the @Subscribe methods become LiveData values. The one-shot values are reset
 * right after being set, so they act as single signals. Firebase listeners for the cloud account
 * and the cloud spool base are registered through the services and removed on sync outcomes or in
 * onCleared.
 */
package fr.welveto.app.base.viewmodel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.printing3d.spoolsmanager.R;

import app.error.BaseError;
import app.util.Logger;
import app.network.event.PermissionEvent;
import app.ui.BaseScreen;
import app.login.service.LoginService;
import app.event.ActionEvent;
import app.event.ActivityResultEvent;
import app.event.ActivityResumedEvent;
import app.event.ScrollEvent;
import app.event.NavigationEvent;
import app.event.ActivityPausedEvent;
import app.event.SearchEvent;
import app.nfc.event.NfcNDefDiscoveredEvent;
import app.nfc.event.NfcTagDiscoveredEvent;
import app.nfc.event.NfcTechDiscoveredEvent;
import app.sync.event.SyncEndedEvent;
import app.sync.event.SyncFromCloudEvent;
import app.sync.service.SyncCallback;

import fr.welveto.app.login.model.CloudAccountModel;
import fr.welveto.app.nfc.view.NfcTagActivity;
import fr.welveto.app.sync.model.SpoolBaseModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainViewModel extends BaseScreen {

    public static final Companion companion = new Companion();
    /**
     * Null until observeCloudAccount runs. removeCloudAccountListener does nothing while it is
     * null.
     */
    private ValueEventListener accountListener;
    /**
     * Created in onStart and unregistered after a successful sync, an unchanged-uuid cloud sync,
     * or in onCleared. The field is not cleared afterwards, so it keeps pointing at the last
     * listener.
     */
    private ValueEventListener cloudSpoolBaseListener;

    private MutableLiveData<CloudAccountModel> cloudAccount = new MutableLiveData<>();
    /**
     * Holds true for scrolled down and false for scrolled up. Between events it holds null, so
     * observers must ignore null.
     */
    private MutableLiveData<Boolean> scrollDown = new MutableLiveData<>();
    private MutableLiveData<NavigationEvent> navigationEvent = new MutableLiveData<>();
    private MutableLiveData<SpoolBaseModel> cloudSpoolBase = new MutableLiveData<>();

    /**
     * Removes the listener through the sync service but leaves the field set, so a later call
     * hands the same listener over again.
     */
    private void removeCloudSpoolBaseListener() {
        if (cloudSpoolBaseListener != null) {
            SyncCallback syncService = this.getComponents().getSyncService();
            ValueEventListener listener = this.cloudSpoolBaseListener;
            syncService.removeSpoolBaseListener(listener);
        }
    }

    /**
     * A null model means the snapshot had no usable data and is ignored. If the cloud base uuid
     * differs from the one stored in settings, the base is published so observers can start
     * synchronizing.
     */
    private void onCloudSpoolBaseChanged(SpoolBaseModel spoolBase) {
        if (spoolBase == null) {
            return;
        }
        String currentBaseId = this.getComponents().getSettingsService().getCloudUuid();
        // TextUtils.equals treats a null stored uuid against a non-null base uuid as different, so
        // a first sync is detected. Stored "A" against cloud "B" publishes the base, while "A"
        // against "A" does nothing.
        if (!TextUtils.equals(currentBaseId, spoolBase.getUuid())) {
            Logger.Companion.logInfo("MainViewModel", "onCloudSpoolBaseChanged.needs synchronization");
            // Publish the changed base, then reset so observers only react once
            this.cloudSpoolBase.setValue(spoolBase);
            // postValue queues the reset for the main thread, so active observers receive the base
            // from setValue first and null afterwards.
            this.cloudSpoolBase.postValue(null);
        }
    }

    /**
     * On success the cloud base listener is dropped so no further base changes trigger
     * synchronization. On failure it stays registered and an error snackbar is shown.
     */
    private void handleSyncEnded(SyncEndedEvent event) {
        if (event.getSuccess()) {
            this.handleSuccess(R.string.sync_synchro_succeeded, false, null);
            this.removeCloudSpoolBaseListener();
        } else {
            this.showErrorSnackbar(BaseError.Companion.fromStringResource(R.string.sync_synchro_failed));
        }
    }

    /**
     * When the cloud uuid changed, the event's base is applied asynchronously and the listener is
     * kept. When the uuid is unchanged there is nothing left to watch. A failed event only shows a
     * cancellation snackbar.
     */
    private void handleSyncFromCloud(SyncFromCloudEvent event) {
        if (event.getSuccess()) {
            if (event.isUuidChanged()) {
                SpoolBaseModel spoolBase = event.getSpoolBase();
                this.getComponents().getSyncService().applySpoolBaseAsync(spoolBase);
            } else {
                this.removeCloudSpoolBaseListener();
            }
        } else {
            this.showErrorSnackbar(BaseError.Companion.fromStringResource(R.string.sync_synchro_cancelled));
        }
    }

    /**
     * Each call replaces accountListener, so only the most recent listener can later be removed by
     * removeCloudAccountListener.
     */
    public void observeCloudAccount() {
        accountListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NotNull DatabaseError error) {
                // A cancelled read is published as null, the same value observers get when no
                // account is available.
                MainViewModel.this.getCloudAccount().postValue(null);
            }

            @Override
            public void onDataChange(@NotNull DataSnapshot snapshot) {
                // postValue is used because the callback thread is not guaranteed to be the main
                // thread.
                MainViewModel.this.getCloudAccount().postValue(snapshot.getValue(CloudAccountModel.class));
            }
        };
        LoginService loginService = this.getComponents().getLoginService();
        ValueEventListener listener = this.accountListener;
        loginService.addCloudListener(listener);
    }

    public void postActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        ActivityResultEvent resultEvent = new ActivityResultEvent(requestCode, resultCode, data);
        EventBus.getDefault().post(resultEvent);
    }

    /**
     * While the NFC screen is shown, the intent is re-posted as a typed NFC event for subscribers.
     * Otherwise it is redirected to the NFC tag screen. A null intent is only logged.
     */
    public void handleNewIntent(@Nullable Intent intent, boolean nfcShown) {
        Logger.Companion.logInfo("MainViewModel", "onNewIntent: " + intent + ", nfcShowing: " + nfcShown);
        if (intent == null) {
            return;
        }

        if (nfcShown) {
            String action = intent.getAction();
            if (action != null) {
                // The hash picks a case and equals confirms the exact action string, since
                // different strings can share a hash. Any other action falls through without
                // posting.
                switch (action.hashCode()) {
                    case -1634370981:
                        if (action.equals("android.nfc.action.TECH_DISCOVERED")) {
                            EventBus.getDefault().post(new NfcTechDiscoveredEvent(intent));
                        }
                        break;
                    case -1468892125:
                        if (action.equals("android.nfc.action.TAG_DISCOVERED")) {
                            EventBus.getDefault().post(new NfcTagDiscoveredEvent(intent));
                        }
                        break;
                    case 1865807226:
                        if (action.equals("android.nfc.action.NDEF_DISCOVERED")) {
                            EventBus.getDefault().post(new NfcNDefDiscoveredEvent(intent));
                        }
                }
            }
        } else {
            // Forward the NFC intent to the dedicated tag screen
            Context currentContext = this.getCurrentContext();
            if (currentContext != null) {
                // Making the intent explicit keeps its action and extras but sends it to
                // NfcTagActivity. Without a current context the intent is dropped.
                intent.setComponent(new ComponentName(currentContext, NfcTagActivity.class));
                currentContext.startActivity(intent);
            }
        }

    }

    public void onOrderClicked(@NotNull View view) {
        Logger.Companion.logInfo("MainViewModel", "onOrderClicked");
        // Subscribers tell clicks apart by the "order" tag, just as "add" is used in onAddClicked.
        ActionEvent actionEvent = new ActionEvent(view, "order");
        EventBus.getDefault().post(actionEvent);
    }

    public void onPauseEvent() {
        Logger.Companion.logInfo("MainViewModel", "onPause");
        ActivityPausedEvent pauseEvent = new ActivityPausedEvent();
        EventBus.getDefault().post(pauseEvent);
    }

    public void onAddClicked(@NotNull View view) {
        ActionEvent actionEvent = new ActionEvent(view, "add");
        EventBus.getDefault().post(actionEvent);
    }

    /**
     * Empty arrays, as after a cancelled request, count as denied with an empty permission name.
     * Only the first permission is reported.
     */
    public final void postPermissionResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        String permission = permissions.length != 0 ? permissions[0] : "";
        // Only index 0 is checked. For grantResults [GRANTED, DENIED] the event reports granted as
        // true.
        boolean granted = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        PermissionEvent permissionEvent = new PermissionEvent(requestCode, permission, granted);
        EventBus.getDefault().post(permissionEvent);
    }

    public void onResumeEvent() {
        Logger.Companion.logInfo("MainViewModel", "onResume");
        ActivityResumedEvent resumeEvent = new ActivityResumedEvent();
        EventBus.getDefault().post(resumeEvent);
    }

    public void postSearchEvent(@Nullable String query, boolean typing) {
        // The query is passed unchanged, null included, together with the typing flag.
        SearchEvent searchEvent = new SearchEvent(query, typing);
        EventBus.getDefault().post(searchEvent);
    }

    /**
     * The field is not reset after removal, so repeated calls pass the same listener again.
     */
    public void removeCloudAccountListener() {
        if (accountListener == null) {
            return;
        }
        LoginService loginService = this.getComponents().getLoginService();
        ValueEventListener listener = this.accountListener;
        loginService.removeCloudListener(listener);
    }

    /**
     * Downloads cloud data only when a user is signed in. Without a user the call does nothing.
     */
    public void startSync() {
        if (this.getComponents().getLoginService().getCurrentUser() != null) {
            SyncCallback syncService = this.getComponents().getSyncService();
            syncService.downloadCloudData();
        }
    }

    /**
     * Uploads local data only when a user is signed in.
     */
    public void stopSync() {
        if (this.getComponents().getLoginService().getCurrentUser() != null) {
            SyncCallback syncService = this.getComponents().getSyncService();
            syncService.uploadLocalData();
        }
    }

    /**
     * Applies the given base only for a signed-in user. handleSyncFromCloud calls the same service
     * method for changed uuids.
     */
    public void saveSpoolBase(@NotNull SpoolBaseModel spoolBase) {
        if (this.getComponents().getLoginService().getCurrentUser() != null) {
            SyncCallback syncService = this.getComponents().getSyncService();
            syncService.applySpoolBaseAsync(spoolBase);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new listener is created on every start and replaces the field, so only the newest one
        // can be removed later.
        cloudSpoolBaseListener = new ValueEventListener() {
            @Override
            public void onCancelled(@org.jetbrains.annotations.NotNull DatabaseError error) {
                Logger.Companion.logInfo("MainViewModel", "cloudSpoolBaseListener.canceled: " + error);
            }

            @Override
            public void onDataChange(@org.jetbrains.annotations.NotNull DataSnapshot snapshot) {
                SpoolBaseModel spoolBase = snapshot.getValue(SpoolBaseModel.class);
                Logger.Companion.logInfo("MainViewModel", "cloudSpoolBaseListener.spool base: " + spoolBase);
                MainViewModel.this.onCloudSpoolBaseChanged(spoolBase);
            }
        };
        this.getComponents().getSyncService().addSpoolBaseOnceListener(cloudSpoolBaseListener);
    }

    @Override
    protected void onCleared() {
        // Unregisters the cloud base listener before the parent cleanup runs.
        if (cloudSpoolBaseListener != null) {
            SyncCallback syncService = this.getComponents().getSyncService();
            ValueEventListener listener = this.cloudSpoolBaseListener;
            syncService.removeSpoolBaseListener(listener);
        }
        super.onCleared();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNavigationEvent(@NotNull NavigationEvent event) {
        // LiveData replays its last value to new observers. Resetting to null keeps a navigation
        // event from firing again, and observers must skip null.
        this.navigationEvent.setValue(event);
        this.navigationEvent.setValue(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScrollEvent(@NotNull ScrollEvent event) {
        if (event.matches("scrolledDown")) {
            this.scrollDown.setValue(true);
        } else if (event.matches("scrolledUp")) {
            this.scrollDown.setValue(false);
        }

        // Runs for every scroll event, including ones that match neither name, leaving scrollDown
        // at null between events.
        this.scrollDown.setValue(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSyncEndedEvent(@NotNull SyncEndedEvent event) {
        handleSyncEnded(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSyncFromCloudEvent(@NotNull SyncFromCloudEvent event) {
        handleSyncFromCloud(event);
    }

    public void checkCurrentUser() {
        // Delegates to the login service, which decides how the current user is checked.
        this.getComponents().getLoginService().checkCurrentUser();
    }

    @NotNull
    public final MutableLiveData<CloudAccountModel> getCloudAccount() {
        return this.cloudAccount;
    }

    @NotNull
    public final MutableLiveData<SpoolBaseModel> getCloudSpoolBase() {
        return this.cloudSpoolBase;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        // Null when no user is signed in, the same check startSync, stopSync and saveSpoolBase
        // rely on.
        return this.getComponents().getLoginService().getCurrentUser();
    }

    @NotNull
    public final MutableLiveData<Boolean> getScrollDown() {
        return this.scrollDown;
    }

    public boolean isFirstLaunch() {
        return this.getComponents().getSettingsService().isFirstLaunch();
    }

    @NotNull
    public final MutableLiveData<NavigationEvent> getNavigationEvent() {
        return this.navigationEvent;
    }

    public void setUser(@NotNull FirebaseUser user) {
        // Hands the signed-in user to the login service, which handles the login.
        this.getComponents().getLoginService().handleLogin(user);
    }

    /**
     * Has only a private constructor and no members, so it provides no behaviour beyond the static
     * instance.
     */
    public static final class Companion {

        private Companion() {
        }

    }
}
