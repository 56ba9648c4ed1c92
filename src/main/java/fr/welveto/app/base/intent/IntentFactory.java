/*
 * Builds the Intents the app uses to move between its screens and to reach outside apps: browser,
 * store, mail and share. Screen intents target a concrete activity class and carry their inputs as
 * extras under string keys, which the receiving activity must read back with the same keys. Most
 * add FLAG_ACTIVITY_SINGLE_TOP so that an instance already on top is reused. The methods are
 * static and independent, and none starts an activity; callers launch the result.
 */
package fr.welveto.app.base.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.base.view.MainActivity;
import fr.welveto.app.colors.view.SelectColorActivity;
import fr.welveto.app.corporate.view.FDSelectSpoolActivity;
import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.material.view.EditMaterialActivity;
import fr.welveto.app.material.view.SelectMaterialActivity;
import fr.welveto.app.notes.view.NoteHistoryActivity;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.printer.view.EditPrinterActivity;
import fr.welveto.app.printer.view.SelectPrinterActivity;
import fr.welveto.app.settings.view.SettingsActivity;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.view.EditSpoolActivity;
import fr.welveto.app.spool.view.InputHistoryActivity;
import fr.welveto.app.spool.view.SelectSpoolActivity;
import fr.welveto.app.spool.view.SelectSpoolForInputActivity;
import fr.welveto.app.spool.view.SelectSpoolForPrinterActivity;
import fr.welveto.app.welcome.view.WelcomeActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntentFactory {

	@NotNull
	public static final IntentFactory instance = new IntentFactory();


	/**
	 * Private, so the instance field is the only instance; everything else is static.
	 */
	private IntentFactory() {
	}

	@NotNull
	public static Intent createViewUrlIntent(@NotNull String url) {
		Intrinsics.checkNotNullParameter(url, "url");
		Intent intent = new Intent("android.intent.action.VIEW");
		// Uri.parse does not validate the text, so a malformed url still gives an intent; a
		// missing handler only surfaces as ActivityNotFoundException when the caller starts it.
		intent.setData(Uri.parse(url));
		return intent;
	}

	@NotNull
	public static Intent createEditMaterialIntent(@NotNull Context context, @Nullable MaterialModel materialModel, @Nullable Integer index) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, EditMaterialActivity.class);
		intent.putExtra("extra.material", materialModel);
		// index is an Integer, so this resolves to the Serializable overload without unboxing; a
		// null index is stored as a null extra instead of throwing.
		intent.putExtra("extra.index", index);
		// If EditMaterialActivity is already on top of the task, this intent is delivered to that
		// instance through onNewIntent instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createEditPrinterIntent(@NotNull Context context, @Nullable PrinterModel printerModel, @Nullable Integer index) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, EditPrinterActivity.class);
		intent.putExtra("extra.printer", printerModel);
		intent.putExtra("extra.index", index);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createEditSpoolIntent(@NotNull Context context, @Nullable SpoolModel spoolModel, @Nullable Integer index, boolean duplicate) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, EditSpoolActivity.class);
		intent.putExtra("extra.spool", spoolModel);
		intent.putExtra("extra.index", index);
		// Passed as a primitive boolean, so the extra is present even when false.
		intent.putExtra("extra.duplicate", duplicate);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createFdSelectSpoolIntent(@NotNull Context context, boolean selection) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, FDSelectSpoolActivity.class);
		intent.putExtra("extra.selection", selection);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createMarketIntent(@NotNull String packageName) {
		Intrinsics.checkNotNullParameter(packageName, "packageName");
		try {
			// The package name is appended verbatim to the market query, with no encoding.
			return new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("market://details?id=", packageName)));
		} catch (ActivityNotFoundException unused) {
			return new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("https://play.google.com/store/apps/details?id=", packageName)));
		}
	}

	@NotNull
	public static Intent createMainActivityIntent(@NotNull Context context, boolean withLogin) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("extra.with_login", withLogin);
		// With CLEAR_TOP and SINGLE_TOP together, if MainActivity is already in the task, the
		// activities above it are finished and it receives this intent in onNewIntent rather than
		// being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createInputHistoryIntent(@NotNull Context context, @NotNull SpoolModel spoolModel) {
		Intrinsics.checkNotNullParameter(context, "context");
		// A null spoolModel is reported under the name "spool", not the parameter name; the
		// note-history and select-printer intents behave the same way.
		Intrinsics.checkNotNullParameter(spoolModel, "spool");
		Intent intent = new Intent(context, InputHistoryActivity.class);
		intent.putExtra("extra.spool", spoolModel);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createNoteHistoryIntent(@NotNull Context context, @NotNull SpoolModel spoolModel) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(spoolModel, "spool");
		Intent intent = new Intent(context, NoteHistoryActivity.class);
		intent.putExtra("extra.spool", spoolModel);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createSelectColorIntent(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, SelectColorActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createSelectMaterialIntent(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, SelectMaterialActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createSelectPrinterIntent(@NotNull Context context, @NotNull String title, @Nullable SpoolModel spoolModel) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(title, "title");
		Intent intent = new Intent(context, SelectPrinterActivity.class);
		// title is required but spoolModel may be null, and a null spool is still put under
		// extra.spool.
		intent.putExtra("extra.title", title);
		intent.putExtra("extra.spool", spoolModel);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createSelectSpoolForInputIntent(@NotNull Context context, @Nullable String printerSuggestion, @Nullable String label, float length, float weight) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, SelectSpoolForInputActivity.class);
		intent.putExtra("extra.label", label);
		// length and weight are stored as floats, so the receiver must use getFloatExtra; reading
		// them as another numeric type returns that getter's default.
		intent.putExtra("extra.length", length);
		intent.putExtra("extra.weight", weight);
		// Here the caller's suggestion is passed through, unlike the two select-spool intents
		// below, which always send an empty string.
		intent.putExtra("extra.printer_suggestion", printerSuggestion);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createSelectSpoolForPrinterIntent(@NotNull Context context, @Nullable String label, @NotNull PrinterModel printerModel) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(printerModel, "printer");
		Intent intent = new Intent(context, SelectSpoolForPrinterActivity.class);
		intent.putExtra("extra.label", label);
		intent.putExtra("extra.printer", printerModel);
		// An empty suggestion is sent rather than none, so the key is always present for the
		// receiver.
		intent.putExtra("extra.printer_suggestion", "");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createSelectSpoolIntent(@NotNull Context context, @Nullable String label) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, SelectSpoolActivity.class);
		intent.putExtra("extra.label", label);
		intent.putExtra("extra.printer_suggestion", "");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createFeedbackEmailIntent(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		String versionName;
		try {
			// If this package cannot be found, the subject falls back to "?" as the version.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			Intrinsics.checkNotNullExpressionValue(versionName, "pInfo.versionName");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "?";
		}
		// SENDTO with a mailto URI limits handlers to email apps. The address comes from a string
		// resource, and the subject embeds the version name as a format argument.
		Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", context.getString(R.string.nav_action_mailto_email), null));
		intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.nav_action_mailto_subject, versionName));
		// Wrapping the intent in a chooser makes the system show an app picker each time rather
		// than using a saved default.
		Intent createChooser = Intent.createChooser(intent, context.getString(R.string.nav_action_mailto_send));
		Intrinsics.checkNotNullExpressionValue(createChooser, "createChooser(emailIntent, context.getString(R.string.nav_action_mailto_send))");
		return createChooser;
	}

	@NotNull
	public static Intent createSettingsIntent(@NotNull

	Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, SettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@NotNull
	public static Intent createShareAppIntent(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SEND");
		// The share text is a formatted string resource, with the package name as its argument.
		intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.nav_action_share_app, context.getPackageName()));
		// With type text/plain and no target component, any app that accepts plain text can
		// receive it.
		intent.setType("text/plain");
		return intent;
	}

	@NotNull
	public static Intent createWelcomeIntent(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, WelcomeActivity.class);
		// Only CLEAR_TOP is set, without the SINGLE_TOP used for the main screen. Activities above
		// an existing WelcomeActivity are cleared, and under a standard launch mode that instance
		// is itself finished and recreated for this intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
}
