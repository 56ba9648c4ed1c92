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

/**
 * Stateless singleton. Every create method returns a new Intent and starts nothing.
 */
public final class IntentFactory {

	@NotNull
	public static final IntentFactory instance = new IntentFactory();


	private IntentFactory() {
	}

	@NotNull
	public static Intent createViewUrlIntent(@NotNull String url) {
		Intrinsics.checkNotNullParameter(url, "url");
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		return intent;
	}

	@NotNull
	public static Intent createEditMaterialIntent(@NotNull Context context, @Nullable MaterialModel materialModel, @Nullable Integer num) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, EditMaterialActivity.class);
		intent.putExtra("extra.material", materialModel);
		intent.putExtra("extra.index", num);
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createEditPrinterIntent(@NotNull Context context, @Nullable PrinterModel printerModel, @Nullable Integer num) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, EditPrinterActivity.class);
		intent.putExtra("extra.printer", printerModel);
		intent.putExtra("extra.index", num);
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createEditSpoolIntent(@NotNull Context context, @Nullable SpoolModel spoolModel, @Nullable Integer num, boolean z) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent flags = new Intent(context, EditSpoolActivity.class);
		flags.putExtra("extra.spool", spoolModel);
		flags.putExtra("extra.index", num);
		flags.putExtra("extra.duplicate", z);
		flags.addFlags(536870912);
		return flags;
	}

	@NotNull
	public static Intent createFdSelectSpoolIntent(@NotNull Context context, boolean z) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, FDSelectSpoolActivity.class);
		intent.putExtra("extra.selection", z);
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createMarketIntent(@NotNull String str) {
		Intrinsics.checkNotNullParameter(str, "packageName");
		try {
			return new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("market://details?id=", str)));
		} catch (ActivityNotFoundException unused) {
			return new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("https://play.google.com/store/apps/details?id=", str)));
		}
	}

	@NotNull
	public static Intent createMainActivityIntent(@NotNull Context context, boolean z) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("extra.with_login", z);
		intent.addFlags(603979776);
		return intent;
	}

	@NotNull
	public static Intent createInputHistoryIntent(@NotNull Context context, @NotNull SpoolModel spoolModel) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(spoolModel, "spool");
		Intent intent = new Intent(context, InputHistoryActivity.class);
		intent.putExtra("extra.spool", spoolModel);
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createNoteHistoryIntent(@NotNull Context context, @NotNull SpoolModel spoolModel) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(spoolModel, "spool");
		Intent intent = new Intent(context, NoteHistoryActivity.class);
		intent.putExtra("extra.spool", spoolModel);
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createSelectColorIntent(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, SelectColorActivity.class);
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createSelectMaterialIntent(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, SelectMaterialActivity.class);
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createSelectPrinterIntent(@NotNull Context context, @NotNull String str, @Nullable SpoolModel spoolModel) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(str, "title");
		Intent intent = new Intent(context, SelectPrinterActivity.class);
		intent.putExtra("extra.title", str);
		intent.putExtra("extra.spool", spoolModel);
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createSelectSpoolForInputIntent(@NotNull Context context, @Nullable String str, @Nullable String str2, float f2, float f3) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, SelectSpoolForInputActivity.class);
		intent.putExtra("extra.label", str2);
		intent.putExtra("extra.length", f2);
		intent.putExtra("extra.weight", f3);
		intent.putExtra("extra.printer_suggestion", str);
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createSelectSpoolForPrinterIntent(@NotNull Context context, @Nullable String str, @NotNull PrinterModel printerModel) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(printerModel, "printer");
		Intent intent = new Intent(context, SelectSpoolForPrinterActivity.class);
		intent.putExtra("extra.label", str);
		intent.putExtra("extra.printer", printerModel);
		intent.putExtra("extra.printer_suggestion", "");
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createSelectSpoolIntent(@NotNull Context context, @Nullable String str) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, SelectSpoolActivity.class);
		intent.putExtra("extra.label", str);
		intent.putExtra("extra.printer_suggestion", "");
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createFeedbackEmailIntent(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		String str;
		try {
			str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			Intrinsics.checkNotNullExpressionValue(str, "pInfo.versionName");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			str = "?";
		}
		Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", context.getString(R.string.nav_action_mailto_email), null));
		intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.nav_action_mailto_subject, str));
		Intent createChooser = Intent.createChooser(intent, context.getString(R.string.nav_action_mailto_send));
		Intrinsics.checkNotNullExpressionValue(createChooser, "createChooser(emailIntent, context.getString(R.string.nav_action_mailto_send))");
		return createChooser;
	}

	@NotNull
	public static Intent createSettingsIntent(@NotNull

	Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, SettingsActivity.class);
		intent.addFlags(536870912);
		return intent;
	}

	@NotNull
	public static Intent createShareAppIntent(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SEND");
		intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.nav_action_share_app, context.getPackageName()));
		intent.setType("text/plain");
		return intent;
	}

	@NotNull
	public static Intent createWelcomeIntent(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intent intent = new Intent(context, WelcomeActivity.class);
		intent.addFlags(67108864);
		return intent;
	}
}
