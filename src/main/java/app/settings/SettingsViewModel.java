/*
 * Screen model that exposes the firstLaunch setting as LiveData. EventBus SettingsEvents whose key
 * is firstLaunch update it on the main thread, and saveFirstLaunch writes a new value through the
 * settings service.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

import app.ui.BaseScreen;
import app.settings.event.SettingsEvent;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public final class SettingsViewModel extends BaseScreen {
    @NotNull
    private final MutableLiveData<Boolean> firstLaunchLiveData = new MutableLiveData<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventSettings(@NotNull SettingsEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (Intrinsics.areEqual(event.getSettingsModel().getKey(), "firstLaunch")) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // or null, gives false.
            firstLaunchLiveData.setValue(Boolean.parseBoolean(event.getSettingsModel().getValue()));
        }
    }

    @NotNull
    public final MutableLiveData<Boolean> getFirstLaunch() {
        return firstLaunchLiveData;
    }

    public void saveFirstLaunch(boolean firstLaunch) {
        getComponents().getSettingsService().setFirstLaunch(firstLaunch);
    }
}
