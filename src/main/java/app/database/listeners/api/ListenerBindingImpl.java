package app.database.listeners.api;

import com.google.firebase.database.p;

import app.base.BaseService;
import app.database.listeners.DatabaseListeners;

import kotlin.h0.d.g_2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards to the DatabaseListeners singleton. Its null result, returned when there is no
 * CloudStore, is dropped, so callers cannot tell whether anything happened.
 */
public final class ListenerBindingImpl extends BaseService implements ListenerBinding {

    @NotNull
    public static final ListenerBindingImpl.Companion Companion;

    static {
        Companion = new ListenerBindingImpl.Companion((g_2) null);
    }

    @Override
    public void removeListener(@NotNull final p listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        DatabaseListeners.INSTANCE.removeListener(listener);
    }

    @Override
    public void addListener(@NotNull final p listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        DatabaseListeners.INSTANCE.addListener(listener);
    }

    /**
     * Companion holds no members.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(final g_2 marker) {
            this();
        }
    }
}
