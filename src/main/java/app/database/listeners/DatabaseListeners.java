/*
 * Forwards Firebase value-event listeners to the shop listener registry of the CloudStore
 * singleton, through one shared instance. Both methods look up the store again on each call. When
 * the store is not available they do nothing and return null; otherwise they return Unit, so a
 * caller can tell whether the listener was actually registered or removed.
 */
package app.database.listeners;

import com.google.firebase.database.ValueEventListener;

import fr.welveto.app.base.persistence.CloudStore;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DatabaseListeners {

    @NotNull
    public static final DatabaseListeners INSTANCE = new DatabaseListeners();

    private DatabaseListeners() {
    }

    @Nullable
    public final Unit addListener(@NotNull final ValueEventListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        final CloudStore cloudStore = CloudStore.Companion.getInstance();
        // A listener passed in while the store is null is not kept anywhere, so it has to be added
        // again once the store exists.
        if (cloudStore == null) {
            return null;
        }
        cloudStore.addShopListener(listener);
        return Unit.INSTANCE;
    }

    @Nullable
    public final Unit removeListener(@NotNull final ValueEventListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        final CloudStore cloudStore = CloudStore.Companion.getInstance();
        if (cloudStore == null) {
            return null;
        }
        cloudStore.removeShopListener(listener);
        return Unit.INSTANCE;
    }
}
