/*
 * Contract for the settings table: single and bulk inserts that return row ids, an update that
 * returns the affected-row count, a lookup by key, and an observable list of all rows.
 */
package app.settings.database;

import androidx.lifecycle.LiveData;

import fr.welveto.app.settings.model.SettingModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SettingDao {
    @NotNull
    List<Long> insertAll(@NotNull List<SettingModel> settings);

    @NotNull
    LiveData<List<SettingModel>> getAllSettings();

    @Nullable
    SettingModel getByKey(@NotNull String key);

    long insert(@NotNull SettingModel settingModel);

    int update(@NotNull SettingModel settingModel);

}
