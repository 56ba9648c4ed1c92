/*
 * Batch write operations on stored colors: save or delete a whole list of models in one call.
 */
package app.colors.presenter;

import fr.welveto.app.colors.model.ColorModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ColorActions {
    void deleteColors(@NotNull List<ColorModel> colors);
    void saveColors(@NotNull List<ColorModel> colors);
}
