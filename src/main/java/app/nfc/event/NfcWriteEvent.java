/*
 * Immutable result of an NFC write, pairing the payload with the status code returned by
 * NfcDispatcherImpl.writePayload. Two events are equal only when both the payload and the status
 * match.
 */
package app.nfc.event;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NfcWriteEvent {

    @NotNull
    private final String payload;
    private final int status;

    public NfcWriteEvent(@NotNull String payload, int status) {
        this.payload = payload;
        this.status = status;
    }

    public final int getStatus() {
        return status;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NfcWriteEvent)) {
            return false;
        }
        NfcWriteEvent other = (NfcWriteEvent) o;
        if (!payload.equals(other.payload)) {
            return false;
        }
        return status == other.status;
    }

    @Override
    public int hashCode() {
        // Combines both fields so that events equal under equals also hash alike. For example, a
        // payload hash of 2 and a status of -1 give 2*31 + (-1) = 61. Large hashes wrap on int
        // overflow.
        return payload.hashCode() * 31 + status;
    }

    @Override
    @NotNull
    public String toString() {
        return "NfcWriteEvent(payload=" + payload + ", status=" + status + ")";
    }
}
