/*
 * Immutable wrapper around one SettingModel, posted on the event bus after a setting is written;
 * equality and hashing delegate entirely to the model.
 */
package app.settings.event;

import fr.welveto.app.settings.model.SettingModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsEvent {
    @NotNull
    private final SettingModel settingsModel;

    @NotNull
    public final SettingModel getSettingsModel() {
        return this.settingsModel;
    }

    public SettingsEvent(@NotNull SettingModel settingsModel) {
        // The null check throws during construction, so getSettingsModel and hashCode never see a
        // null model.
        Intrinsics.checkNotNullParameter(settingsModel, "settingsModel");
        this.settingsModel = settingsModel;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SettingsEvent)) {
            return false;
        }

        SettingsEvent o = (SettingsEvent) other;
        // Two events are equal only when their models are equal under the model's own equals.
        if (!Intrinsics.areEqual(this.settingsModel, o.settingsModel)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.settingsModel.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "SettingsEvent(settingsModel=" + this.settingsModel + ")";
    }
}
