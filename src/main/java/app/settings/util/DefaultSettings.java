/*
 * Produces the initial list of four key-value settings records, each with a null third field. The
 * currency default is taken from the device locale at the moment of the call. The length-weight
 * display default is stored as the ordinal text of ShowLengthWeight.BOTH.
 */
package app.settings.util;

import fr.welveto.app.settings.model.SettingModel;
import fr.welveto.app.settings.model.obj.ShowLengthWeight;

import app.settings.preferences.CurrencyUtils;

import java.util.ArrayList;
import java.text.NumberFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DefaultSettings {

    @NotNull
    public static final DefaultSettings INSTANCE;

    static {
        INSTANCE = new DefaultSettings();
    }

    private DefaultSettings() {
    }

    @NotNull
    public final List<SettingModel> getDefaultSettings() {
        final List settings = new ArrayList();

        settings.add(new SettingModel("firstLaunch", "true", null));

        // Depends on the device locale when called: the currency it formats with, XXX (no
        // currency) when the default locale has no country.
        var curCode = CurrencyUtils.INSTANCE.toCode(NumberFormat.getCurrencyInstance().getCurrency());

        settings.add(new SettingModel("currency", curCode, null));
        settings.add(new SettingModel("cloud_spoolbase_uuid", "",
                null));
        // The value is the enum ordinal as text, so reordering the ShowLengthWeight constants
        // changes what stored values mean. Code that reads this setting must use the key exactly
        // as spelled here.
        settings.add(
                new SettingModel("show_lenght_weight",
                        String.valueOf(ShowLengthWeight.BOTH.ordinal()), null));

        return settings;
    }
}
