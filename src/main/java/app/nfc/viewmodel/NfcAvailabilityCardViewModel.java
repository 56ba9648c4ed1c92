/*
 * Exposes checks for NFC support and enablement, both delegated to NfcManager. It also provides a
 * pulse that fires each time an ActivityResumedEvent arrives, so observers can re-run those checks
 * after the activity resumes.
 */
package app.nfc.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.nfc.NfcManager;
import app.ui.BaseScreen;
import app.event.ActivityResumedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public final class NfcAvailabilityCardViewModel extends BaseScreen {

    @NotNull
    private final MutableLiveData<Boolean> resumedLiveData = new MutableLiveData<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onActivityResumedEvent(@NotNull ActivityResumedEvent event) {
        // Setting TRUE and then null on the main thread delivers TRUE to active observers at once,
        // while an observer attached later sees only null. Observers must therefore ignore null.
        resumedLiveData.setValue(Boolean.TRUE);
        resumedLiveData.setValue(null);
    }

    @NotNull
    public final MutableLiveData<Boolean> getResumedLiveData() {
        return resumedLiveData;
    }

    public boolean isNfcAvailable(@NotNull Context context) {
        return NfcManager.Companion.isNfcSupported(context);
    }

    public boolean isNfcEnabled(@NotNull Context context) {
        return NfcManager.Companion.isNfcEnabled(context);
    }
}
