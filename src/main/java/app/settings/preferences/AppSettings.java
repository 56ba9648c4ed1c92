/*
 * Contract for the app's persisted preferences: a first-launch flag, a cloud identifier, the spool
 * sort order, the display currency and the length/weight display choice, each exposed as a getter
 * and setter pair.
 */
package app.settings.preferences;

import fr.welveto.app.settings.model.obj.ShowLengthWeight;
import fr.welveto.app.spool.model.SpoolOrder;

import java.util.Currency;

import org.jetbrains.annotations.NotNull;

public interface AppSettings {

    boolean isFirstLaunch();

    void setFirstLaunch(boolean first);

    @NotNull
    String getCloudUuid();

    void setCloudUuid(@NotNull String uuid);

    @NotNull
    SpoolOrder getSpoolOrder();

    void setSpoolOrder(@NotNull SpoolOrder order);

    @NotNull
    Currency getCurrency();

    void setCurrency(@NotNull Currency currency);

    @NotNull
    ShowLengthWeight getShowLengthWeight();

    void setShowLengthWeight(@NotNull ShowLengthWeight param);

}
