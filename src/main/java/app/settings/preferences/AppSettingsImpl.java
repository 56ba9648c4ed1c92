/*
 * Implements the preferences by storing each one as a string row in the settings table. Reads run
 * synchronously: getSetting finds the database through the application instance and falls back to
 * a default when the database or the row is missing. Writes go through putSetting, which queues a
 * SetSettingTask on the shared executor; the task upserts the row and then posts a SettingsEvent
 * with the saved model. Because writes are queued, a read made right after a write can still
 * return the old value. Enums are stored as ordinal numbers, the flag as "true" or "false", and
 * the currency as its code.
 */
package app.settings.preferences;

import android.app.Application;
import android.content.Context;

import app.base.BaseService;

import app.message.MessageApplication;

import app.settings.database.SettingDao;
import app.settings.database.SettingHelper;
import app.settings.event.SettingsEvent;

import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.settings.model.SettingModel;
import fr.welveto.app.settings.model.obj.ShowLengthWeight;
import fr.welveto.app.spool.model.SpoolOrder;

import java.text.NumberFormat;
import java.util.Currency;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public final class AppSettingsImpl extends BaseService implements AppSettings {

    // Accessor used by SetSettingTask.
    public static final SettingDao getDao(AppSettingsImpl param) {
        return param.createDao();
    }

    private final String getSetting(String key, String initialValue) {
        // Nothing is written on a miss, so the default is returned on every read until a setter
        // stores a value.
        SettingModel setting = SettingHelper.INSTANCE.getOrDefault(this.createDao(), key, initialValue);
        return setting.getValue();
    }

    /**
     * Returns null when the application instance, its context or the database is not available;
     * the labelled block exits early once a dao is found.
     */
    private final SettingDao createDao() {
        SettingDao dao;
        lookup:
        {
            Application application = MessageApplication.Companion.getInstance();
            Context context;
            if (application == null) {
                context = null;
            } else {
                context = application.getApplicationContext();
            }

            if (context != null) {
                LocalDatabase database = LocalDatabase.Companion.getDatabase(context);
                if (database != null) {
                    dao = database.getSettingDao();
                    break lookup;
                }
            }

            dao = null;
        }

        return dao;
    }

    private final class SetSettingTask implements Runnable {
        @NotNull
        private final String key;
        @NotNull
        private final String value;

        @Override
        public void run() {
            SettingModel setting = SettingHelper.INSTANCE.upsert(AppSettingsImpl.getDao(AppSettingsImpl.this), this.key, this.value);
            // The event is posted even when no dao was found and nothing was stored, and it
            // carries the model as built by upsert.
            EventBus.getDefault().post(new SettingsEvent(setting));
        }

        public SetSettingTask(@NotNull String key, @NotNull String value) {
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(value, "value");
            this.key = key;
            this.value = value;
        }
    }

    private final void putSetting(String key, String value) {
        this.getComponents().getExecutor().execute(0, new AppSettingsImpl.SetSettingTask(key, value));
    }

    @Override
    public void setSpoolOrder(@NotNull SpoolOrder spoolOrder) {
        Intrinsics.checkNotNullParameter(spoolOrder, "spoolOrder");
        // The value is stored as the enum's ordinal, so reordering the SpoolOrder constants
        // changes the meaning of values already saved.
        this.putSetting("spool_order", String.valueOf(spoolOrder.ordinal()));
    }

    @Override
    public boolean isFirstLaunch() {
        // parseBoolean accepts only "true", ignoring case, and any other stored text reads as
        // false.
        return Boolean.parseBoolean(this.getSetting("firstLaunch", "true"));
    }

    @Override
    @NotNull
    public Currency getCurrency() {
        CurrencyUtils utils = CurrencyUtils.INSTANCE;
        // The currency the default locale formats with: XXX (no currency) for a locale without a
        // country or with a region such as 419, where Currency.getInstance(Locale) throws.
        Currency defaultCurrency = NumberFormat.getCurrencyInstance().getCurrency();
        Intrinsics.checkNotNullExpressionValue(defaultCurrency, "getCurrencyInstance().currency");
        // The default is the code of the locale's currency, and parseCurrency turns the stored
        // code back into a Currency.
        String value = this.getSetting("currency", utils.toCode(defaultCurrency));
        return utils.parseCurrency(value);
    }

    @Override
    @NotNull
    public ShowLengthWeight getShowLengthWeight() {
        int defaultOrdinal = ShowLengthWeight.BOTH.ordinal();
        String value = this.getSetting("show_lenght_weight", String.valueOf(defaultOrdinal));
        // Example: a stored "0" maps to the first ShowLengthWeight constant; non-numeric text
        // throws NumberFormatException, and a number outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        ShowLengthWeight showLengthWeight = ShowLengthWeight.values()[Integer.parseInt(value)];
        return showLengthWeight;
    }

    @Override
    public void setCloudUuid(@NotNull String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        this.putSetting("cloud_spoolbase_uuid", uuid);
    }

    @Override
    @NotNull
    public String getCloudUuid() {
        return this.getSetting("cloud_spoolbase_uuid", "");
    }

    @Override
    public void setCurrency(@NotNull Currency currency) {
        Intrinsics.checkNotNullParameter(currency, "currency");
        this.putSetting("currency", CurrencyUtils.INSTANCE.toCode(currency));
    }

    @Override
    public void setShowLengthWeight(@NotNull ShowLengthWeight showLengthWeight) {
        Intrinsics.checkNotNullParameter(showLengthWeight, "showLengthWeight");
        this.putSetting("show_lenght_weight", String.valueOf(showLengthWeight.ordinal()));
    }

    @Override
    public void setFirstLaunch(boolean first) {
        this.putSetting("firstLaunch", String.valueOf(first));
    }

    @Override
    @NotNull
    public SpoolOrder getSpoolOrder() {
        String value = this.getSetting("spool_order", String.valueOf(SpoolOrder.MATERIAL.ordinal()));
        // Decodes the ordinal the same way as getShowLengthWeight, defaulting to the ordinal of
        // MATERIAL when no row exists.
        SpoolOrder spoolOrder = SpoolOrder.values()[Integer.parseInt(value)];
        return spoolOrder;
    }
}
