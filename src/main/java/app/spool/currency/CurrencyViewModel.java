/*
 * Returns the currency stored by the settings service, which is reached through the base screen's
 * shared components.
 */
package app.spool.currency;

import java.util.Currency;

import app.ui.BaseScreen;

import org.jetbrains.annotations.NotNull;

public final class CurrencyViewModel extends BaseScreen {
    @NotNull
    public Currency getCurrency() {
        return getComponents().getSettingsService().getCurrency();
    }
}
