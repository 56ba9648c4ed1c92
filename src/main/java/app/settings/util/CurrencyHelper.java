/*
 * Builds a sorted list of the currencies the device knows and derives their display symbols from
 * it. On API 19 and later it takes the platform's set of available currencies. On older versions
 * it collects the currency of each available locale instead. That list can hold the same currency
 * several times (for example two euro countries), and locales whose lookup throws are skipped. The
 * list is then sorted with one-character symbols first and otherwise by symbol text, and
 * getCurrencySymbols keeps that order.
 */
package app.settings.util;

import android.os.Build;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CurrencyHelper {

    @NotNull
    public static final CurrencyHelper INSTANCE = new CurrencyHelper();

    private CurrencyHelper() {
    }

    // Single-character symbols come before longer ones, otherwise alphabetical order
    private static int compareSymbols(final Currency o1, final Currency o2) {
        // Returns the extreme int values instead of -1 and 1; the sort only uses the sign. Two
        // one-character symbols fall through to compareTo, so "$" sorts before "€".
        if (o1.getSymbol().length() == 1 && o2.getSymbol().length() > 1) {
            return Integer.MIN_VALUE;
        }

        if (o1.getSymbol().length() > 1 && o2.getSymbol().length() == 1) {
            return Integer.MAX_VALUE;
        }

        return o1.getSymbol().compareTo(o2.getSymbol());
    }

    @NotNull
    public final List<Currency> getCurrencies() {
        final List<Currency> currencies;

        // Currency.getAvailableCurrencies exists only from API 19 (KITKAT), hence the locale scan
        // below for older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Set<Currency> set = Currency.getAvailableCurrencies();
            currencies = new ArrayList<>(set.size());

            Intrinsics.checkNotNullExpressionValue(set, "set");
            CollectionsKt.toCollection(set, currencies);
        } else {
            final Locale[] locs = Locale.getAvailableLocales();
            currencies = new ArrayList<>(locs.length);

            Intrinsics.checkNotNullExpressionValue(locs, "locs");
            final int length = locs.length;

            for (int i = 0; i < length; i++) {
                try {
                    // Lookups that throw are swallowed by the empty catch, and null results are
                    // skipped, so the loop always finishes.
                    var currency = Currency.getInstance(locs[i]);

                    if (currency != null) {
                        currencies.add(currency);
                    }
                } catch (final Exception e) {
                    // not handled
                }
            }
        }

        // Sorts the list in place, so both public methods see the same order.
        CollectionsKt.sortWith(currencies, (o1, o2) -> compareSymbols(o1, o2));

        return currencies;
    }

    @NotNull
    public final List<String> getCurrencySymbols() {
        final List<Currency> currencies = getCurrencies();
        final List<String> codes = new ArrayList<>(currencies.size());

        for (final Currency currency : currencies) {
            // getSymbol follows the default locale, so one currency can show as a sign on one
            // device and as its code on another.
            codes.add(currency.getSymbol());
        }

        return codes;
    }
}
