package app.login.service;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ValueEventListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Methods return before any cloud data arrives: in LoginServiceImpl, loadCloudAccount reports
 * through a posted CloudAccountEvent, null when signed out, and addCloudListener uses the once
 * registration.
 */
public interface LoginService {

    /**
     * Handle login.
     *
     * @param user the logged in user
     */
    void handleLogin(@NotNull FirebaseUser user);

    /**
     * Remove the cloud listener.
     *
     * @param listener the listener to remove
     */
    void removeCloudListener(@NotNull ValueEventListener listener);

    /**
     * Get the current {@link FirebaseUser}.
     *
     * @return the user instance or null if not logged in
     */
    @Nullable
    FirebaseUser getCurrentUser();

    /**
     * Get the current cloud account if logged in.
     */
    void loadCloudAccount();

    /**
     * Double check if the current user is correctly logged in.
     */
    void checkCurrentUser();

    /**
     * Add the new cloud listener.
     *
     * @param listener the listener to add
     */
    void addCloudListener(@NotNull ValueEventListener listener);
}
