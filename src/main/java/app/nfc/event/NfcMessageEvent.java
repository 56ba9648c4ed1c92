/*
 * Immutable event carrying the text read from an NFC tag, as posted by
 * NfcDispatcherImpl.readPayload. Two events are equal when their messages are equal strings. The
 * hash is the message's own hash, so equal events hash alike.
 */
package app.nfc.event;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NfcMessageEvent {

    @NotNull
    private final String msg;

    public NfcMessageEvent(@NotNull String msg) {
        this.msg = msg;
    }

    @NotNull
    public final String getMessage() {
        return msg;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NfcMessageEvent)) {
            return false;
        }
        NfcMessageEvent other = (NfcMessageEvent) o;
        return msg.equals(other.msg);
    }

    @Override
    public int hashCode() {
        return msg.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "NfcMessageEvent(message=" + msg + ")";
    }
}
