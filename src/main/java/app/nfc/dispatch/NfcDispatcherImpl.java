/*
 * Turns NFC read and write requests into executor tasks and reports each outcome over the default
 * EventBus. dispatchIntent and dispatchWrite wrap their arguments in an IntentTask or WriteTask
 * and pass it to the components' executor instead of running the work inline. Each task's run
 * calls back into readPayload or writePayload on the enclosing dispatcher. Those methods build a
 * fresh NfcManager with the configured path prefix, do the read or write, post an NfcMessageEvent
 * or NfcWriteEvent, and return the same value they posted.
 */
package app.nfc.dispatch;

import android.content.Context;
import android.content.Intent;

import app.base.BaseService;
import app.nfc.NfcManager;
import app.nfc.event.NfcMessageEvent;
import app.nfc.event.NfcWriteEvent;

import com.printing3d.spoolsmanager.R;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NfcDispatcherImpl extends BaseService implements NfcDispatcher {

    @Override
    public void dispatchIntent(@NotNull Context context, @Nullable Intent intent) {
        IntentTask task = new IntentTask(context, intent);
        getComponents().getExecutor().execute(0, task);
    }

    /**
     * Works on whichever thread calls it. The event is posted before the return, so subscribers
     * get the payload even when the caller ignores the result.
     */
    @NotNull
    public String readPayload(@NotNull Context context, @Nullable Intent intent) {
        String nfcPathPrefix = context.getString(R.string.config_nfc_path_prefix);
        NfcManager nfcManager = new NfcManager(context, nfcPathPrefix);
        String payload = nfcManager.retrieveNfcMessage(intent);
        EventBus.getDefault().post(new NfcMessageEvent(payload));
        return payload;
    }

    @Override
    public void dispatchWrite(@NotNull Context context, @NotNull String payload, @NotNull Intent intent) {
        WriteTask task = new WriteTask(context, payload, intent);
        getComponents().getExecutor().execute(0, task);
    }

    /**
     * The status from createNfcMessage goes unchanged into the NfcWriteEvent, so listeners decode
     * it the same way as this return value.
     */
    public int writePayload(@NotNull Context context, @NotNull String payload, @NotNull Intent intent) {
        String nfcPathPrefix = context.getString(R.string.config_nfc_path_prefix);
        NfcManager nfcManager = new NfcManager(context, nfcPathPrefix);
        int writeStatus = nfcManager.createNfcMessage(payload, intent);
        EventBus.getDefault().post(new NfcWriteEvent(payload, writeStatus));
        return writeStatus;
    }

    /**
     * It is a non-static inner class so that run can reach the enclosing dispatcher's readPayload.
     * It holds the context until the task runs.
     */
    private final class IntentTask implements Runnable {
        @NotNull
        private final Context context;
        @Nullable
        private final Intent intent;

        public IntentTask(@NotNull Context context, @Nullable Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            readPayload(context, intent);
        }
    }

    private final class WriteTask implements Runnable {
        @NotNull
        private final Context context;
        @NotNull
        private final String payload;
        @NotNull
        private final Intent intent;

        public WriteTask(@NotNull Context context, @NotNull String payload, @NotNull Intent intent) {
            this.context = context;
            this.payload = payload;
            this.intent = intent;
        }

        @Override
        public void run() {
            writePayload(context, payload, intent);
        }
    }
}
