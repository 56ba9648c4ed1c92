package app.spool.diff;

import android.text.TextUtils;

import fr.welveto.app.spool.model.SpoolModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless, so share INSTANCE.
 */
public final class PrinterMatcher {
    @NotNull
    public static final PrinterMatcher INSTANCE = new PrinterMatcher();

    private PrinterMatcher() {
    }

    // A spool matches when its printer name or manufacturer contains, or is contained in, the suggestion (ignoring case).
    public final boolean matchesSuggestion(@NotNull String printerNameSuggestion, @NotNull SpoolModel spool) {
        Intrinsics.checkNotNullParameter(printerNameSuggestion, "printerNameSuggestion");
        Intrinsics.checkNotNullParameter(spool, "spool");
        String printerName = spool.getPrinter() == null ? null : spool.getPrinter().getName();
        String manufacturerName = spool.getPrinter() == null ? null : spool.getPrinter().getManufacturer();
        // A spool with no printer, or whose printer has neither a name nor a manufacturer, never
        // matches. An empty field is skipped, since every text contains the empty one.
        if (TextUtils.isEmpty(printerName) && TextUtils.isEmpty(manufacturerName)) {
            return false;
        }
        // The name is tried in both directions before the manufacturer is consulted.
        if (!TextUtils.isEmpty(printerName) && (StringsKt.contains(printerName, printerNameSuggestion, true) || StringsKt.contains(printerNameSuggestion, printerName, true))) {
            return true;
        }
        return !TextUtils.isEmpty(manufacturerName) && (StringsKt.contains(manufacturerName, printerNameSuggestion, true) || StringsKt.contains(printerNameSuggestion, manufacturerName, true));
    }
}
