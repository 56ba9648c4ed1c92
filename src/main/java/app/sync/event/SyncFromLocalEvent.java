/*
 * Immutable EventBus message posted after local data is uploaded, holding a success flag. Equality
 * and hashing depend only on that flag.
 */
package app.sync.event;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyncFromLocalEvent {
    private final boolean success;

    public SyncFromLocalEvent(boolean success) {
        this.success = success;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SyncFromLocalEvent)) {
            return false;
        }
        return this.success == ((SyncFromLocalEvent) obj).success;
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
        return "SyncFromLocalEvent(success=" + this.success + ')';
    }
}
