/*
 * Implements the listener contract as a service by passing each call to the DatabaseListeners
 * singleton. The Unit-or-null result, which says whether the cloud store existed, is dropped.
 * Callers of this class therefore cannot learn whether a listener was really added or removed. The
 * Companion object holds no state.
 */
package app.database.listeners.api;

import com.google.firebase.database.ValueEventListener;

import app.base.BaseService;
import app.database.listeners.DatabaseListeners;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ListenerBindingImpl extends BaseService implements ListenerBinding {

    @NotNull
    public static final ListenerBindingImpl.Companion Companion;

    static {
        // Created once, when the class is loaded.
        Companion = new ListenerBindingImpl.Companion((DefaultConstructorMarker) null);
    }

    @Override
    public void removeListener(@NotNull final ValueEventListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        DatabaseListeners.INSTANCE.removeListener(listener);
    }

    @Override
    public void addListener(@NotNull final ValueEventListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        DatabaseListeners.INSTANCE.addListener(listener);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Public constructor that takes a marker argument, passed here as null, and only delegates
         * to the private constructor.
         */
        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
