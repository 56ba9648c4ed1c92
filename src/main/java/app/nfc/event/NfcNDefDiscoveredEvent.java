/*
 * Immutable event wrapping an Intent. Equality and the hash delegate to the Intent's own equals
 * and hashCode, and toString embeds the Intent's text. No accessor exposes the Intent, so a
 * subscriber can only react to the event arriving.
 */
package app.nfc.event;

import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NfcNDefDiscoveredEvent {

    @NotNull
    private final Intent intent;

    public NfcNDefDiscoveredEvent(@NotNull Intent intent) {
        this.intent = intent;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NfcNDefDiscoveredEvent)) {
            return false;
        }
        NfcNDefDiscoveredEvent other = (NfcNDefDiscoveredEvent) o;
        return intent.equals(other.intent);
    }

    @Override
    public int hashCode() {
        return intent.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "NfcNDefDiscoveredEvent(intent=" + intent + ")";
    }
}
