// Stand-in for FirebaseUI Auth (not served here): the result of the sign-in screen. No such screen
// exists here; a test that answers the sign-in intent puts EXTRA_RESPONSE (true) in the result
// intent, and EXTRA_ERROR_MESSAGE for a failed sign-in.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    /** Stand-in only: boolean extra, present when the intent carries a response. */
    public static final String EXTRA_RESPONSE = "com.firebase.ui.auth.stub.RESPONSE";
    /** Stand-in only: String extra, the message of the sign-in error. */
    public static final String EXTRA_ERROR_MESSAGE = "com.firebase.ui.auth.stub.ERROR_MESSAGE";

    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    /** The response in the result intent, or null when it has none. */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.getBooleanExtra(EXTRA_RESPONSE, false)) {
            return null;
        }
        String message = resultIntent.getStringExtra(EXTRA_ERROR_MESSAGE);
        return new IdpResponse(message == null ? null : new FirebaseUiException(message));
    }

    /** The sign-in error, or null when the sign-in succeeded. */
    public FirebaseUiException getError() {
        return error;
    }
}
