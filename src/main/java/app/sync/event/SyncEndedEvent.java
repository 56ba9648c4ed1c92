/*
 * Immutable EventBus message saying a sync has finished, with a success flag. Equality and hashing
 * compare only that flag.
 */
package app.sync.event;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyncEndedEvent {
    private final boolean success;

    public SyncEndedEvent(boolean success) {
        this.success = success;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SyncEndedEvent)) {
            return false;
        }
        return this.success == ((SyncEndedEvent) other).success;
    }

    @Override
    public int hashCode() {
        // Hashes true to 1 and false to 0.
        boolean value = this.success;
        if (value) {
            return 1;
        }
        return value ? 1 : 0;
    }

    @Override
    @NotNull
    public String toString() {
        return "SyncEndedEvent(success=" + this.success + ')';
    }
}
