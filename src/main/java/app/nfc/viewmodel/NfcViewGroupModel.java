/*
 * Runs the flow that writes a chosen spool onto an NFC tag. An ActionEvent keyed "add" pulses
 * linkView, and a successful activity result with request code 4569 stores the chosen spool in
 * spoolToLink. Each later NfcTechDiscoveredEvent then encodes that spool and dispatches a write.
 * The resulting NfcWriteEvent is mapped to a message. On status 0 the spool moves from spoolToLink
 * to linkedSpool; otherwise it stays pending, so the next discovered tag gets another write
 * attempt.
 */
package app.nfc.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.error.BaseError;
import app.ui.BaseScreen;
import app.util.Logger;
import app.util.Vibration;
import app.event.ActionEvent;
import app.event.ActivityResultEvent;
import app.nfc.event.NfcTechDiscoveredEvent;
import app.nfc.event.NfcWriteEvent;
import app.nfc.payload.NfcPayloadCodec;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.spool.model.SpoolModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public final class NfcViewGroupModel extends BaseScreen {

    private static final String TAG = "NfcViewGroupModel";

    /**
     * Pulsed with the tapped view and then null, so only observers active at that moment receive
     * the view.
     */
    @NotNull
    private final MutableLiveData<View> linkView = new MutableLiveData<>();

    /**
     * The spool waiting to be written. While it is non-null, each discovered tag triggers a write.
     */
    @NotNull
    private final MutableLiveData<SpoolModel> spoolToLink = new MutableLiveData<>();

    @NotNull
    private final MutableLiveData<SpoolModel> linkedSpool = new MutableLiveData<>();

    @NotNull
    public final MutableLiveData<SpoolModel> getLinkedSpool() {
        return linkedSpool;
    }

    @NotNull
    public final MutableLiveData<View> getLinkView() {
        return linkView;
    }

    @NotNull
    public final MutableLiveData<SpoolModel> getSpoolToLink() {
        return spoolToLink;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onActionPlusEvent(@NotNull ActionEvent event) {
        // Only actions with the key "add" start linking; other ActionEvents are ignored.
        if (event.matchesKey("add")) {
            onLinkTagWithSpool(event.getView());
        }
    }

    private void onLinkTagWithSpool(View view) {
        Logger.INSTANCE.logInfo(TAG, "onLinkTagWithSpool: " + view);
        linkView.setValue(view);
        linkView.setValue(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onActivityResultEvent(@NotNull ActivityResultEvent event) {
        // 4569: request code of the spool choice for linking
        if (event.matchesRequestCode(4569)
                && event.isOk()
                && event.hasData()
        ) {
            Intent data = event.getData();
            // A missing data intent or an absent extra stores null, which stops further writes
            // until another spool is chosen.
            SpoolModel spoolToLink = data == null ? null : data.getParcelableExtra("extra.spool");
            onSpoolSelected(spoolToLink);
        }
    }

    private void onSpoolSelected(SpoolModel spool) {
        Logger.INSTANCE.logInfo(TAG, "onSpoolSelected: " + spool);
        spoolToLink.setValue(spool);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNfcTechDiscoveredEvent(@NotNull NfcTechDiscoveredEvent event) {
        onNfcTechDiscovered(event.getIntent());
    }

    private void onNfcTechDiscovered(Intent intent) {
        Logger.INSTANCE.logInfo(TAG, "onNfcTechDiscovered: " + intent);
        // Each guard returns without notice. No spool waiting, no current context, or a spool
        // without a uid (toPayloadJson returns null) each mean no write is made.
        if (spoolToLink.getValue() == null) {
            return;
        }
        if (getCurrentContext() == null) {
            return;
        }
        SpoolModel spool = spoolToLink.getValue();
        String payload = NfcPayloadCodec.INSTANCE.toPayloadJson(spool);
        if (payload == null) {
            return;
        }
        Context context = getCurrentContext();
        getComponents().getNfcService().dispatchWrite(context, payload, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNfcWriteEvent(@NotNull NfcWriteEvent event) {
        // Without a context no strings can be loaded, so the event is dropped and the pending
        // spool stays as it is.
        if (getCurrentContext() == null) {
            return;
        }
        // Only status 0 counts as success. Codes -1 to -5, -100 and -200 each get their own
        // string, and any other code gets the unknown-error string.
        boolean success = event.getStatus() == 0;
        String message;
        switch (event.getStatus()) {
            case 0:
                message = getCurrentContext().getString(R.string.nfc_write_status_ok);
                break;
            case -1:
                message = getCurrentContext().getString(R.string.nfc_write_status_nok_too_large);
                break;
            case -2:
                message = getCurrentContext().getString(R.string.nfc_write_status_nok_read_only);
                break;
            case -3:
                message = getCurrentContext().getString(R.string.nfc_write_status_nok_format);
                break;
            case -4:
                message = getCurrentContext().getString(R.string.nfc_write_status_nok_ndef);
                break;
            case -5:
                message = getCurrentContext().getString(R.string.nfc_write_status_nok_exception);
                break;
            case -100:
                message = getCurrentContext().getString(R.string.nfc_write_status_nok_not_available);
                break;
            case -200:
                message = getCurrentContext().getString(R.string.nfc_write_status_nok_not_enabled);
                break;
            default:
                message = getCurrentContext().getString(R.string.nfc_write_status_nok_unknown_error);
                break;
        }
        onNfcWriteResult(success, message);
    }

    private void onNfcWriteResult(boolean success, String message) {
        Logger.INSTANCE.logInfo(TAG, "onNfcWriteEvent: success=" + success + ", message=" + message);
        if (success) {
            handleSuccess(message, false, null);
            Vibration.INSTANCE.vibrateShort(getCurrentContext());
        } else {
            showErrorSnackbar(BaseError.Companion.fromMessage(message));
            Vibration.INSTANCE.vibrateWave(getCurrentContext());
        }
        // The pending spool is cleared before linkedSpool is set, so an observer of linkedSpool
        // never sees that spool still waiting. On failure, spoolToLink is left unchanged.
        if (success) {
            SpoolModel toLink = spoolToLink.getValue();
            spoolToLink.setValue(null);
            linkedSpool.setValue(toLink);
        }
    }

    /**
     * Stops further writes, since onNfcTechDiscovered returns early while spoolToLink is null.
     */
    public void clearSpoolToLink() {
        spoolToLink.setValue(null);
    }
}
