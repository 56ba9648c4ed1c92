/*
 * Drives the screen that shows a spool read from an NFC tag and edits that spool's filament
 * inputs. A read starts in handleNfcIntent and comes back as an NfcMessageEvent, which is decoded
 * into payload with loading set to true. Choosing a spool then loads its details; a GetSpoolEvent
 * or a null choice stores the spool and clears loading. Input adjustment, edition and consumption
 * events are turned into a filament length, which reaches the spool service only when it is
 * positive. Every subscriber uses ThreadMode.MAIN, which keeps the LiveData setValue calls on the
 * main thread.
 */
package app.nfc.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.message.MessageApplication;
import app.ui.BaseScreen;
import app.util.Logger;
import app.util.Vibration;
import app.nfc.event.NfcMessageEvent;
import app.nfc.payload.NfcPayloadCodec;
import app.spool.diff.FilamentCalculator;
import app.spool.event.GetSpoolEvent;
import app.spool.event.InputAdjustmentEvent;
import app.spool.event.InputEditionEvent;
import app.spool.event.InputEvent;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.base.intent.IntentFactory;
import fr.welveto.app.nfc.model.NfcPayloadModel;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.Collections;
import java.util.Currency;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NfcTagViewModel extends BaseScreen {

    private static final String TAG = "NfcTagViewModel";

    /**
     * True between a decoded tag payload and the arrival of its spool. onPopulatedSpoolReceived
     * sets it back to false.
     */
    @NotNull
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    /**
     * Holds the decoded tag content, or null when the tag text was not valid payload JSON.
     */
    @NotNull
    private final MutableLiveData<NfcPayloadModel> payload = new MutableLiveData<>();

    @NotNull
    private final MutableLiveData<SpoolModel> spool = new MutableLiveData<>();

    @NotNull
    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    @NotNull
    public final MutableLiveData<NfcPayloadModel> getPayload() {
        return payload;
    }

    @NotNull
    public final MutableLiveData<SpoolModel> getSpool() {
        return spool;
    }

    @Nullable
    public LiveData<SpoolModel> getSpoolLiveData(long spoolUid) {
        return getComponents().getSpoolService().observeSpool(spoolUid);
    }

    /**
     * A null choice skips the service and goes straight to onPopulatedSpoolReceived, which clears
     * loading and the spool value.
     */
    public void onSpoolChosen(@Nullable SpoolModel spool) {
        if (spool != null) {
            getComponents().getSpoolService().loadSpoolDetails(spool);
        } else {
            onPopulatedSpoolReceived(spool);
        }
    }

    public void saveSpool(@NotNull SpoolModel spool) {
        if (spool.getUid() != null) {
            getComponents().getSpoolService().updateSpools(Collections.singletonList(spool));
        } else {
            getComponents().getSpoolService().addSpools(Collections.singletonList(spool), null);
        }
    }

    /**
     * Objects.requireNonNull throws NullPointerException when no screen context is current, before
     * anything is dispatched.
     */
    public void handleNfcIntent(@Nullable Intent intent) {
        Context context = getCurrentContext();
        Objects.requireNonNull(context);
        getComponents().getNfcService().dispatchIntent(context, intent);
    }

    /**
     * Opens spool selection with request code 4569, which is the code
     * NfcViewGroupModel.onActivityResultEvent matches to pick the spool to link. When there is no
     * current activity, nothing happens.
     */
    public void requestLinkTag() {
        Activity activity = MessageApplication.Companion.getActivity();
        if (activity != null) {
            ActivityCompat.startActivityForResult(activity, IntentFactory.createSelectSpoolIntent(activity, activity.getString(R.string.activity_link_with_tag_label)), 4569, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onInputAdjustmentEvent(@NotNull InputAdjustmentEvent event) {
        onInputAdjustment(event);
    }

    private void onInputAdjustment(InputAdjustmentEvent event) {
        Logger.INSTANCE.logInfo(TAG, "onInputAdjustment: " + event);
        float length;
        // Only types -2 (weight) and -3 (percentage) produce a length here. Any other type, -1
        // included, falls to 0 and is ignored.
        switch (event.getType()) {
            case -2: {
                // Weight in grams, converted to a length
                int grams = (int) event.getValue();
                float diameter = event.getSpool().getDiameter();
                float density = event.getSpool().getMaterial() == null ? 0.0F : event.getSpool().getMaterial().getDensity();
                // A missing material or a zero density gives a length of 0, which skips the
                // update. The cast above truncates the weight, so 12.9 becomes 12 grams.
                length = density == 0.0F ? 0.0F : FilamentCalculator.INSTANCE.lengthFromWeight(grams, diameter, density);
                break;
            }
            // For example, an input length of 500 and a value of 20 give 500 * 0.2 = 100.
            case -3:
                // Percentage of the input's length
                length = event.getInput().getInputLength() * (event.getValue() / 100.0F);
                break;
            default:
                length = 0.0F;
                break;
        }

        // Zero or negative results never reach the service, so a bad value changes nothing. The
        // input keeps its current label and note; only the length changes.
        if (length > 0.0F) {
            getComponents().getSpoolService().updateInput(
                    event.getSpool(),
                    event.getInput(),
                    event.getInput().getLabel(),
                    length,
                    event.getInput().getNote()
            );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onInputEditionEvent(@NotNull InputEditionEvent event) {
        onInputEdition(event);
    }

    private void onInputEdition(InputEditionEvent event) {
        Logger.INSTANCE.logInfo(TAG, "onInputEdition: " + event);
        float length;
        // Unlike adjustment, type -1 takes the new value directly as the length and -3 is not
        // handled. The new label and note replace the input's.
        switch (event.getNewType()) {
            case -2: {
                // Weight in grams, converted to a length
                int grams = (int) event.getNewValue();
                float diameter = event.getSpool().getDiameter();
                float density = event.getSpool().getMaterial() == null ? 0.0F : event.getSpool().getMaterial().getDensity();
                length = density == 0.0F ? 0.0F : FilamentCalculator.INSTANCE.lengthFromWeight(grams, diameter, density);
                break;
            }
            case -1:
                // Length given directly
                length = event.getNewValue();
                break;
            default:
                length = 0.0F;
                break;
        }

        // A label or note edit is saved only together with a positive length. With any other type,
        // nothing is written.
        if (length > 0.0F) {
            getComponents().getSpoolService().updateInput(
                    event.getSpool(),
                    event.getInput(),
                    event.getNewLabel(),
                    length,
                    event.getNewNote()
            );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onInputEvent(@NotNull InputEvent event) {
        onInputConsumption(event);
    }

    private void onInputConsumption(InputEvent event) {
        Logger.INSTANCE.logInfo(TAG, "onInputConsumption: " + event);
        float length;
        // Uses the same type mapping as onInputEdition, but a positive length is added to the
        // spool as a new input rather than changing an existing one.
        switch (event.getType()) {
            case -2: {
                // Weight in grams, converted to a length
                int grams = (int) event.getValue();
                float diameter = event.getSpool().getDiameter();
                float density = event.getSpool().getMaterial() == null ? 0.0F : event.getSpool().getMaterial().getDensity();
                length = density == 0.0F ? 0.0F : FilamentCalculator.INSTANCE.lengthFromWeight(grams, diameter, density);
                break;
            }
            case -1:
                // Length given directly
                length = event.getValue();
                break;
            default:
                length = 0.0F;
                break;
        }

        if (length > 0.0F) {
            getComponents().getSpoolService().addInput(
                    event.getSpool(),
                    event.getLabel(),
                    length,
                    event.getNote()
            );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSpoolEvent(@NotNull GetSpoolEvent event) {
        onPopulatedSpoolReceived(event.getSpoolModel());
    }

    /**
     * Shared end point for a null spool choice and for GetSpoolEvent. It clears loading before
     * publishing the spool, so observers of either one see a finished state.
     */
    private void onPopulatedSpoolReceived(SpoolModel spool) {
        Logger.INSTANCE.logInfo(TAG, "onPopulatedSpoolReceived: " + spool);
        loading.setValue(Boolean.FALSE);
        this.spool.setValue(spool);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNfcMessageEvent(@NotNull NfcMessageEvent event) {
        onNfcPayloadReceived(event.getMessage());
    }

    private void onNfcPayloadReceived(String payloadStr) {
        Logger.INSTANCE.logInfo(TAG, "onNfcPayloadReceived: " + payloadStr);
        // Vibrates on each read, then raises loading before the payload is published, so payload
        // observers already see loading as true.
        Vibration.INSTANCE.vibrateShort(getCurrentContext());
        loading.setValue(Boolean.TRUE);
        // fromPayloadJson returns null for unreadable text, so payload observers get null rather
        // than an exception.
        payload.setValue(NfcPayloadCodec.INSTANCE.fromPayloadJson(payloadStr));
    }

    @NotNull
    public Currency getCurrency() {
        return getComponents().getSettingsService().getCurrency();
    }

    public void deleteInput(
            @NotNull SpoolModel spool,
            @NotNull InputModel input
    ) {
        getComponents().getSpoolService().deleteInput(
                spool,
                input
        );
    }
}
