// Stand-in for FirebaseUI Auth (not served here): builds the sign-in intent and signs out. There is
// no sign-in screen: the intent has the action SIGN_IN_ACTION, which nothing handles, and carries
// the builder's settings as extras. Signing out clears FirebaseAuth's current user.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {

    /** Stand-in only: the action of the sign-in intent. */
    public static final String SIGN_IN_ACTION = "com.firebase.ui.auth.stub.SIGN_IN";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** Signs the current user out; returns a completed task. */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().setCurrentUser(null);
        return Tasks.forResult(null);
    }

    /** A sign-in method offered on the sign-in screen. */
    public static final class IdpConfig {

        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        /** Sign-in with e-mail and password. */
        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig("password");
            }
        }

        /** Sign-in with a Google account. */
        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }
    }

    public static final class SignInIntentBuilder {

        private final Intent intent = new Intent(SIGN_IN_ACTION);

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            ArrayList<String> providerIds = new ArrayList<>();
            for (IdpConfig config : idpConfigs) {
                providerIds.add(config.providerId);
            }
            intent.putStringArrayListExtra("providers", providerIds);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            intent.putExtra("logo", logo);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            intent.putExtra("theme", theme);
            return this;
        }

        public SignInIntentBuilder setTosUrl(String tosUrl) {
            intent.putExtra("tosUrl", tosUrl);
            return this;
        }

        public SignInIntentBuilder setPrivacyPolicyUrl(String privacyPolicyUrl) {
            intent.putExtra("privacyPolicyUrl", privacyPolicyUrl);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
