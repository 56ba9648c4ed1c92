/*
 * Immutable event holding one Intent. Two events compare equal exactly when their Intents do by
 * Intent.equals, and hashCode reuses the Intent's hash. Without a getter, subscribers learn only
 * that such an event arrived.
 */
package app.nfc.event;

import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NfcTagDiscoveredEvent {

    @NotNull
    private final Intent intent;

    public NfcTagDiscoveredEvent(@NotNull Intent intent) {
        this.intent = intent;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NfcTagDiscoveredEvent)) {
            return false;
        }
        NfcTagDiscoveredEvent other = (NfcTagDiscoveredEvent) o;
        return intent.equals(other.intent);
    }

    @Override
    public int hashCode() {
        return intent.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "NfcTagDiscoveredEvent(intent=" + intent + ")";
    }
}
