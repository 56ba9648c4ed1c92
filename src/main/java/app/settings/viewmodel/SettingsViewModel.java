/*
 * Backs a settings screen. It exposes the cloud account as LiveData, which CloudAccountEvent fills
 * on the main thread. It opens the settings table lazily as LiveData from the local database. It
 * forwards currency and length-weight changes to the settings service taken from the base
 * components. loadCloudAccount only starts the load in the login service; the account arrives
 * later through the event. Observers of getCloudAccount therefore see a value only after that
 * event is delivered, and only while this object is registered on the event bus.
 */
package app.settings.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.auth.FirebaseUser;

import app.settings.database.SettingDao;
import app.settings.event.SettingsEvent;
import app.login.event.CloudAccountEvent;
import app.message.MessageApplication;
import app.ui.BaseScreen;

import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.login.model.CloudAccountModel;
import fr.welveto.app.settings.model.SettingModel;
import fr.welveto.app.settings.model.obj.ShowLengthWeight;

import java.util.Currency;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsViewModel extends BaseScreen {

    @NotNull
    private MutableLiveData<CloudAccountModel> cloudAccountLiveData;

    @Nullable
    private LiveData<List<SettingModel>> settingsLiveData;

    public SettingsViewModel() {
        super();

        cloudAccountLiveData = new MutableLiveData<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onCloudAccountEvent(@NotNull final CloudAccountEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // MutableLiveData.setValue must run on the main thread, which ThreadMode.MAIN provides.
        cloudAccountLiveData.setValue(event.getAccount());
    }

    @NotNull
    public final MutableLiveData<CloudAccountModel> getCloudAccount() {
        return cloudAccountLiveData;
    }

    public void loadCloudAccount() {
        getComponents().getLoginService().loadCloudAccount();
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return getComponents().getLoginService().getCurrentUser();
    }

    @NotNull
    public LiveData<List<SettingModel>> getSettings() {
        // The query is created once and cached, so every observer shares the same LiveData.
        if (settingsLiveData == null) {
            var context = MessageApplication.Companion.getInstance();
            // Throws if the application instance is not yet available.
            Intrinsics.checkNotNull(context);
            LocalDatabase database = LocalDatabase.Companion.getDatabase(context);
            SettingDao settingDao = database == null ? null : database
                    .getSettingDao();
            // If the database or the DAO is null, the field stays null, the check below throws,
            // and the next call tries again.
            settingsLiveData = settingDao == null ? null : settingDao.getAllSettings();
        }

        Intrinsics.checkNotNull(settingsLiveData);

        return settingsLiveData;
    }

    public void setCurrency(@NotNull final Currency currency) {
        Intrinsics.checkNotNullParameter(currency, "currency");
        getComponents().getSettingsService().setCurrency(currency);
    }

    public void setShowLengthWeight(@NotNull final ShowLengthWeight showLengthWeight) {
        Intrinsics.checkNotNullParameter(showLengthWeight, "showLengthWeight");
        getComponents().getSettingsService().setShowLengthWeight(showLengthWeight);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSettingsEvent(@NotNull final SettingsEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
    }
}
