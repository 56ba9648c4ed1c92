/*
 * Reads and writes single settings by key through a SettingDao that may be null. getOrDefault
 * falls back to an unsaved model that holds the default value. upsert looks the key up and then
 * inserts or updates; with a null dao it only builds the model and stores nothing.
 */
package app.settings.database;

import fr.welveto.app.settings.model.SettingModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingHelper {
    @NotNull
    public static final SettingHelper INSTANCE = new SettingHelper();

    private SettingHelper() {
    }

    @NotNull
    public final SettingModel getOrDefault(@Nullable SettingDao dao, @NotNull String key, @NotNull String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");

        SettingModel setting = dao == null ? null : dao.getByKey(key);
        return setting == null
                ? new SettingModel(key, defaultValue, null)
                : setting;
    }

    @NotNull
    public final SettingModel upsert(@Nullable SettingDao dao, @NotNull String key, @NotNull String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");

        // Example: upsert(dao, "currency", "EUR") with no stored row inserts a new row and returns
        // a model whose uid is null; with a stored row it changes that row's value and updates it
        // by uid.
        SettingModel setting = dao == null ? null : dao.getByKey(key);
        if (setting == null) {
            setting = new SettingModel(key, value, null);
            if (dao != null) {
                dao.insert(new SettingModel(key, value, null));
            }
        } else {
            setting.setValue(value);
            if (dao != null) {
                dao.update(setting);
            }
        }

        return setting;
    }

}
