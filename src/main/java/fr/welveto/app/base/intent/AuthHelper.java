/*
 * Wraps FirebaseUI sign-in, sign-out and account deletion. createSignInIntent builds the sign-in
 * screen from a fixed provider list. signOut chains the caller's listener after AuthUI sign-out
 * through onLogoutComplete. deleteUser reuses signOut in silent mode and deletes the user from
 * that completion. The methods are static and share only the provider list.
 */
package fr.welveto.app.base.intent;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseUser;
import com.printing3d.spoolsmanager.R;

import app.message.MessageApplication;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AuthHelper {

	/**
	 * Email and Google are the only providers offered; createSignInIntent passes this same list on
	 * every call.
	 */
	@NotNull
	private static final List<AuthUI.IdpConfig> providers = CollectionsKt.listOf(new AuthUI.IdpConfig.EmailBuilder().build(), new AuthUI.IdpConfig.GoogleBuilder().build());
	@NotNull
	public static final AuthHelper instance = new AuthHelper();

	/**
	 * Runs from deleteUser's sign-out callback. The caller's listener goes to user.delete().addOnCompleteListener(...) and
	 * is not invoked here.
	 */
	private static void deleteUserAfterSignOut(FirebaseUser user, OnCompleteListener<Void> listener, Task task) {
		Intrinsics.checkNotNullParameter(user, "$user");
		Intrinsics.checkNotNullParameter(listener, "$listener");
		user.delete().addOnCompleteListener(listener);
	}

	// The success message is only shown when the sign-out was not requested silently.
	private static void onLogoutComplete(boolean silent, Context context, OnCompleteListener<Void> listener, Task task) {
		Intrinsics.checkNotNullParameter(context, "$context");
		Intrinsics.checkNotNullParameter(listener, "$listener");

		if (!silent) {
			MessageApplication application = MessageApplication.Companion.getInstance();
			// Without an application instance the message is skipped quietly, and the listener below still
			// runs.
			if (application != null) {
				String string = context.getString(R.string.login_logout_success_message);
				Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.login_logout_success_message)");
				application.showShort(string);
			}
		}

		// Called on every completion, after any message, whatever silent is.
		listener.onComplete(task);
	}

	/**
	 * Private, so the class is reached only through its static methods and the instance field.
	 */
	private AuthHelper() {
	}

	public static void deleteUser(@NotNull Context context, @NotNull FirebaseUser user, @NotNull OnCompleteListener<Void> listener) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(user, "user");
		Intrinsics.checkNotNullParameter(listener, "listener");
		// Deletion starts only after sign-out completes, whether it succeeded or failed, because
		// onLogoutComplete forwards every completion. silent is true, so no logout message appears
		// before the delete.
		signOut(context, true, task -> deleteUserAfterSignOut(user, listener, task));
	}

	@NotNull
	public static Intent createSignInIntent(@NotNull

	Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		// The terms and privacy links are read from string resources through the given context, so
		// they resolve for that context's configuration.
		Intent intent = AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).setLogo(R.mipmap.ic_launcher_round).setTheme(R.style.AppTheme).setTosUrl(context.getString(R.string.tos_url)).setPrivacyPolicyUrl(context.getString(R.string.privacy_policy_url)).build();
		Intrinsics.checkNotNullExpressionValue(intent, "getInstance()\n                    .createSignInIntentBuilder()\n                    .setAvailableProviders(providers)\n                    .setLogo(R.mipmap.ic_launcher_round)\n                    .setTheme(R.style.AppTheme)\n                    .setTosUrl(context.getString(R.string.tos_url))\n                    .setPrivacyPolicyUrl(context.getString(R.string.privacy_policy_url))\n                    .build()");
		return intent;
	}

	/**
	 * silent true means the success message is not shown.
	 */
	public static void signOut(@NotNull Context context, boolean silent, @NotNull OnCompleteListener<Void> listener) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(listener, "listener");
		// The lambda captures silent, context and listener, and it runs later, on completion, so
		// the context stays referenced until sign-out finishes.
		AuthUI.getInstance().signOut(context).addOnCompleteListener(task -> onLogoutComplete(silent, context, listener, task));
	}


}
