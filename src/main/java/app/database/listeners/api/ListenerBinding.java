/*
 * Declares the contract for registering and removing Firebase value-event listeners.
 */
package app.database.listeners.api;

import com.google.firebase.database.ValueEventListener;

import org.jetbrains.annotations.NotNull;

public interface ListenerBinding {

    void addListener(@NotNull ValueEventListener listener);

    void removeListener(@NotNull ValueEventListener listener);
}
