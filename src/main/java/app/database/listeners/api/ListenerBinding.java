package app.database.listeners.api;

import com.google.firebase.database.p;

import org.jetbrains.annotations.NotNull;

/**
 * Pass the same listener instance to both calls.
 */
public interface ListenerBinding {

    void addListener(@NotNull p listener);

    void removeListener(@NotNull p listener);
}
