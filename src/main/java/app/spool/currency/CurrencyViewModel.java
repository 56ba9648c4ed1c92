package app.spool.currency;

import java.util.Currency;

import app.main.common.ui.viewmodel.BaseViewModel;

import org.jetbrains.annotations.NotNull;

public final class CurrencyViewModel extends BaseViewModel {
    /**
     * Read from preferences on every call; nothing is cached here.
     */
    @NotNull
    public Currency getCurrency() {
        return getStoreProvider().getPreferences().getCurrency();
    }
}
