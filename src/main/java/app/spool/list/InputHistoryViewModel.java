/*
 * Turns input events for one spool into spool-service calls, and exposes that spool and its inputs
 * as database LiveData. Each of the three event handlers runs on the main thread and turns the
 * event's value into a length, either directly or from a weight through FilamentCalculator.
 * Results that are not positive are dropped; the rest go to addInput or updateInput on the spool
 * service. The spool and its inputs are looked up lazily and cached in two fields, so the first
 * successful call decides what later calls return.
 */
package app.spool.list;

import androidx.lifecycle.LiveData;

import app.spool.diff.FilamentCalculator;
import app.spool.event.InputAdjustmentEvent;
import app.spool.event.InputEditionEvent;
import app.spool.event.InputEvent;

import app.message.MessageApplication;
import app.ui.BaseScreen;
import app.util.Logger;

import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InputHistoryViewModel extends BaseScreen {
    public static final Companion Companion = new Companion(null);
    /**
     * Both caches are set once and never cleared: after getSpool(5), a later getSpool(7) still
     * returns spool 5's LiveData, and getInputs behaves the same way.
     */
    @Nullable
    private LiveData<SpoolModel> spoolLiveData;
    @Nullable
    private LiveData<List<InputModel>> inputsLiveData;

    private final void applyAdjustment(InputAdjustmentEvent event) {
        Logger.Companion.logDebug("InputHistoryViewModel", Intrinsics.stringPlus("onInputAdjustment: ", event));
        float addedLength = 0;
        // Only types -3 and -2 are handled; any other type leaves the length at 0, so the event is
        // dropped.
        switch (event.getType()) {
            // percentage of the input's length
            case -3:
                // The new length is a percentage of the input's current one: length 200 with value
                // 150 gives 300.
                addedLength = event.getInput().getInputLength() * (event.getValue() / 100.0f);
                break;
            // weight
            case -2:
                // With no material there is no density, so the length stays 0 and no service call
                // is made; the value is truncated before conversion, so 12.7 becomes 12.
                addedLength = event.getSpool().getMaterial() == null ? 0 : FilamentCalculator.INSTANCE.lengthFromWeight((int) event.getValue(), event.getSpool().getDiameter(), event.getSpool().getMaterial().getDensity());
                break;
        }
        // Written as a negated comparison so that NaN, zero and negative lengths all stop here.
        if (!(addedLength > 0f)) {
            return;
        }
        // Label and note are passed on unchanged from the existing input; only the length comes
        // from the event.
        getComponents().getSpoolService().updateInput(event.getSpool(), event.getInput(), event.getInput().getLabel(), addedLength, event.getInput().getNote());
    }

    private final void applyConsumption(InputEvent event) {
        Logger.Companion.logDebug("InputHistoryViewModel", Intrinsics.stringPlus("onInputConsumption: ", event));
        float consumedLength = 0;
        // Only types -2 and -1 produce a length; -3 and any other type are ignored here.
        switch (event.getType()) {
            // weight
            case -2:
                consumedLength = event.getSpool().getMaterial() == null ? 0 : FilamentCalculator.INSTANCE.lengthFromWeight((int) event.getValue(), event.getSpool().getDiameter(), event.getSpool().getMaterial().getDensity());
                break;
            // length
            case -1:
                consumedLength = event.getValue();
                break;
        }
        if (!(consumedLength > 0f)) {
            return;
        }
        // Goes through addInput, not updateInput, with the event's own label and note.
        getComponents().getSpoolService().addInput(event.getSpool(), event.getLabel(), consumedLength, event.getNote());
    }

    private final void applyEdition(InputEditionEvent event) {
        Logger.Companion.logDebug("InputHistoryViewModel", Intrinsics.stringPlus("onInputEdition: ", event));
        float addedLength = 0;
        // The new type and value decide the length; the input's previous values are not read, and
        // -3 is not handled here.
        switch (event.getNewType()) {
            // weight
            case -2:
                addedLength = event.getSpool().getMaterial() == null ? 0 : FilamentCalculator.INSTANCE.lengthFromWeight((int) event.getNewValue(), event.getSpool().getDiameter(), event.getSpool().getMaterial().getDensity());
                break;
            // length
            case -1:
                addedLength = event.getNewValue();
                break;
        }
        if (!(addedLength > 0f)) {
            return;
        }
        // Label and note come from the event's new values, not from the stored input.
        getComponents().getSpoolService().updateInput(event.getSpool(), event.getInput(), event.getNewLabel(), addedLength, event.getNewNote());
    }

    /**
     * The three handlers only check for null and delegate, so the conversion logic stays in the
     * private methods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onInputAdjustmentEvent(@NotNull InputAdjustmentEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        applyAdjustment(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onInputEditionEvent(@NotNull InputEditionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        applyEdition(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onInputEvent(@NotNull InputEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        applyConsumption(event);
    }

    public void addInput(@NotNull SpoolModel spool, @NotNull InputModel input) {
        Intrinsics.checkNotNullParameter(spool, "spool");
        Intrinsics.checkNotNullParameter(input, "input");
        // Only the label, length and note of the given model are passed on; its uid and other
        // fields are not used.
        getComponents().getSpoolService().addInput(spool, input.getLabel(), input.getInputLength(), input.getNote());
    }

    @NotNull
    public String getCurrencySymbol() {
        String symbol = getComponents().getSettingsService().getCurrency().getSymbol();
        Intrinsics.checkNotNullExpressionValue(symbol, "getComponents().getSettingsService().getCurrency().symbol");
        return symbol;
    }

    @Nullable
    public LiveData<List<InputModel>> getInputs(@NotNull SpoolModel spool) {
        Intrinsics.checkNotNullParameter(spool, "spool");
        // A null database or DAO leaves the field null, so the lookup is retried on the next call
        // instead of being cached.
        if (inputsLiveData == null) {
            MessageApplication application = MessageApplication.Companion.getInstance();
            LocalDatabase.Companion companion = LocalDatabase.Companion;
            // Throws if the application instance is not yet available.
            Intrinsics.checkNotNull(application);
            LocalDatabase localDatabase = companion.getDatabase(application);
            inputsLiveData = localDatabase == null
                    ? null
                    : localDatabase.getInputDao() == null
                        ? null
                        : localDatabase.getInputDao().observeBySpoolId(spool.getUid());
        }
        return inputsLiveData;
    }

    @Nullable
    public LiveData<SpoolModel> getSpool(long spoolId) {
        // Same caching as getInputs: the spoolId of the first successful call sticks, whatever
        // later calls pass.
        if (spoolLiveData == null) {
            MessageApplication application = MessageApplication.Companion.getInstance();

            LocalDatabase.Companion companion = LocalDatabase.Companion;
            Intrinsics.checkNotNull(application);
            LocalDatabase localDatabase = companion.getDatabase(application);
            spoolLiveData = localDatabase == null
                    ? null
                    : localDatabase.getSpoolDao() == null
                        ? null
                        : localDatabase.getSpoolDao().observeById(spoolId);
        }
        return spoolLiveData;
    }

    public void saveSpool(@NotNull SpoolModel spool) {
        Intrinsics.checkNotNullParameter(spool, "spool");

        // A null uid takes the insert path. Any other uid, zero included, refills the stored
        // spool: its inputs are deleted and it is saved again.
        if (spool.getUid() != null) {
            getComponents().getSpoolService().deleteSpoolInputs(spool);
        } else {
            getComponents().getSpoolService().addSpools(CollectionsKt.listOf(spool), null);
        }
    }

    public void deleteInput(@NotNull SpoolModel spool, @NotNull InputModel input) {
        Intrinsics.checkNotNullParameter(spool, "spool");
        Intrinsics.checkNotNullParameter(input, "input");
        getComponents().getSpoolService().deleteInput(spool, input);
    }

    /**
     * Carries no members; the synthetic marker constructor only forwards to the private one so
     * that the static field can create it.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
