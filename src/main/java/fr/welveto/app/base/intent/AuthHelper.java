package fr.welveto.app.base.intent;

import android.content.Context;
import android.content.Intent;

import c.a.a.b.f.d_2;
import c.a.a.b.f.i_2;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseUser;
import com.printing3d.spoolsmanager.R;

import app.message.b_2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AuthHelper {

	/**
	 * Built once at class load and shared by every sign-in intent.
	 */
	@NotNull
	private static final List<AuthUI.IdpConfig> providers = CollectionsKt.listOf(new AuthUI.IdpConfig.c_2().a(), new AuthUI.IdpConfig.d_2().a());
	@NotNull
	public static final AuthHelper instance = new AuthHelper();

	/**
	 * Runs from deleteUser's sign-out callback. The caller's listener goes to user.v1().b(...) and
	 * is not invoked here.
	 */
	private static void removeListenerFromUser(FirebaseUser user, d_2<Void> listener, i_2 task) {
		Intrinsics.checkNotNullParameter(user, "$user");
		Intrinsics.checkNotNullParameter(listener, "$listener");
		user.v1().b(listener);
	}

	// The success message is only shown when the sign-out was not requested silently.
	private static void onLogoutComplete(boolean showMessage, Context context, d_2<Void> listener, i_2 task) {
		Intrinsics.checkNotNullParameter(context, "$context");
		Intrinsics.checkNotNullParameter(listener, "$listener");

		if (!showMessage) {
			b_2 application = b_2.p.b();
			// Without a b_2 instance the message is skipped quietly, and the listener below still
			// runs.
			if (application != null) {
				String string = context.getString(R.string.login_logout_success_message);
				Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.login_logout_success_message)");
				application.k(string);
			}
		}

		// Called on every completion, after any message, whatever showMessage is.
		listener.a(task);
	}

	private AuthHelper() {
	}

	public final void deleteUser(@NotNull Context context, @NotNull FirebaseUser user, @NotNull d_2<Void> listener) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(user, "user");
		Intrinsics.checkNotNullParameter(listener, "listener");
		// Passing true suppresses the logout success message while deleting.
		signOut(context, true, task -> removeListenerFromUser(user, listener, task));
	}

	@NotNull
	public final Intent createSignInIntent(@NotNull

	Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = AuthUI.f().c().c(providers).d(R.mipmap.ic_launcher_round).f(R.style.AppTheme).g(context.getString(R.string.tos_url)).e(context.getString(R.string.privacy_policy_url)).a();
		Intrinsics.checkNotNullExpressionValue(intent, "getInstance()\n                    .createSignInIntentBuilder()\n                    .setAvailableProviders(providers)\n                    .setLogo(R.mipmap.ic_launcher_round)\n                    .setTheme(R.style.AppTheme)\n                    .setTosUrl(context.getString(R.string.tos_url))\n                    .setPrivacyPolicyUrl(context.getString(R.string.privacy_policy_url))\n                    .build()");
		return intent;
	}

	/**
	 * z is forwarded as showMessage. True means the success message is not shown.
	 */
	public final void signOut(@NotNull Context context, boolean z, @NotNull d_2<Void> listener) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(listener, "listener");
		AuthUI.f().i(context).b(task -> onLogoutComplete(z, context, listener, task));
	}


}
