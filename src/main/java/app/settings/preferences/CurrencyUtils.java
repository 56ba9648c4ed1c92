/*
 * Stateless singleton that converts between Currency objects and their ISO 4217 code strings, so
 * the display currency can be stored as text.
 */
package app.settings.preferences;

import java.util.Currency;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CurrencyUtils {
    @NotNull
    public static final CurrencyUtils INSTANCE;

    @NotNull
    public final String toCode(@NotNull Currency currency) {
        Intrinsics.checkNotNullParameter(currency, "currency");
        String currencyCode = currency.getCurrencyCode();
        Intrinsics.checkNotNullExpressionValue(currencyCode, "currency.currencyCode");
        return currencyCode;
    }

    // Falls back to the default locale's currency when the code is invalid.
    @NotNull
    public final Currency parseCurrency(@NotNull String currencyStr) {
        Intrinsics.checkNotNullParameter(currencyStr, "currencyStr");
        Object result;

        try {
            // A valid code such as "EUR" yields that currency; an unknown code throws
            // IllegalArgumentException and falls into the catch.
            Currency currency = Currency.getInstance(currencyStr);
            Intrinsics.checkNotNullExpressionValue(currency, "{\n            Currency.getInstance(currencyStr)\n        }");
            result = currency;
        } catch (Exception e) {
            // The fallback is looked up from the default locale's country; that call can itself
            // throw for a locale with no country, and this exception is not caught.
            Currency currency = Currency.getInstance(Locale.getDefault());
            Intrinsics.checkNotNullExpressionValue(currency, "{\n            Currency.getInstance(Locale.getDefault())\n        }");
            result = currency;
        }

        return (Currency) result;
    }

    private CurrencyUtils() {
    }

    static {
        CurrencyUtils instance = new CurrencyUtils();
        INSTANCE = instance;
    }
}
