/*
 * Gathers range checks and lenient number parsing for a filament form, and reads the spool count
 * and currency symbol through the shared components; none of its methods keeps state.
 */
package app.spool.list;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.ui.BaseScreen;

import org.jetbrains.annotations.NotNull;

public final class FilamentFormViewModel extends BaseScreen {
    public static final Companion Companion = new Companion(null);

    public int getSpoolCount() {
        return getComponents().getSpoolService().countSpools();
    }

    public boolean isValidRemainder(int materialLengthTotal, int inputLength, int materialLengthRemain) {
        // The remainder after the change must be positive and at most the total: total 1000, input
        // 300 and remain 200 give 900 and pass, while input 1200 with remain 200 gives 0 and
        // fails.
        int newRemain = materialLengthTotal - inputLength + materialLengthRemain;
        return newRemain > 0 && newRemain <= materialLengthTotal;
    }

    public float parseFloatSafe(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            // Float.parseFloat trims surrounding whitespace and also accepts forms such as NaN or
            // Infinity; anything else it cannot parse, an empty string included, falls back to 0.
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    public int parseIntSafe(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            // Integer.parseInt does not trim, and values outside the int range throw, so " 5" and
            // "3000000000" both return 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @NotNull
    public String getCurrencySymbol() {
        String symbol = getComponents().getSettingsService().getCurrency().getSymbol();
        Intrinsics.checkNotNullExpressionValue(symbol, "getComponents().getSettingsService().getCurrency().symbol");
        return symbol;
    }

    public boolean isValidWeight(int weightGrams) {
        // Only an upper bound is checked: 999 passes, 1000 fails, and zero or negative values
        // pass.
        return weightGrams < 1000;
    }

    /**
     * Parses exactly like parseFloatSafe, just as parseIntOrZero does like parseIntSafe.
     */
    public float parseFloatOrZero(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    public int parseIntOrZero(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isValidSpeed(int printSpeed) {
        // Both bounds are inclusive: 10 and 30000 pass, 9 fails.
        return 10 <= printSpeed && printSpeed <= 30000;
    }

    public boolean isValidLayerHeight(float layerHeight) {
        return 0.5f <= layerHeight && layerHeight <= 10.0f;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
