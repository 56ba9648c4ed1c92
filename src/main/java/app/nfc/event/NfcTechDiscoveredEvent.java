/*
 * Immutable event wrapping an Intent, which getIntent hands out. NfcViewGroupModel reacts to it by
 * writing the spool that is waiting to be linked onto the tag. Equality and the hash follow the
 * Intent's own equals and hashCode, and toString shows the Intent.
 */
package app.nfc.event;

import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NfcTechDiscoveredEvent {

    @NotNull
    private final Intent intent;

    public NfcTechDiscoveredEvent(@NotNull Intent intent) {
        this.intent = intent;
    }

    @NotNull
    public final Intent getIntent() {
        return intent;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NfcTechDiscoveredEvent)) {
            return false;
        }
        NfcTechDiscoveredEvent other = (NfcTechDiscoveredEvent) o;
        return intent.equals(other.intent);
    }

    @Override
    public int hashCode() {
        return intent.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "NfcTechDiscoveredEvent(intent=" + intent + ")";
    }
}
