// Stand-in for FirebaseUI Auth (not served here): the sign-in error that IdpResponse.getError
// returns.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    private static final long serialVersionUID = 1L;

    public FirebaseUiException(String message) {
        super(message);
    }
}
