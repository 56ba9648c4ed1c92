// Stand-in for Firebase Auth (not served here): holds the signed-in user, if any. There is no
// sign-in service; a test signs a user in with setCurrentUser (stand-in only), and FirebaseUI's
// AuthUI.signOut clears it.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Stand-in only: signs the given user in, or signs out with null. */
    public void setCurrentUser(FirebaseUser user) {
        currentUser = user;
    }
}
