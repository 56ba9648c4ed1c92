/*
 * Room data access contract for colors: batch insert and delete of ColorModel lists, plus an
 * observable LiveData of every stored color.
 */
package app.colors.dao;

import androidx.lifecycle.LiveData;

import fr.welveto.app.colors.model.ColorModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ColorDao {
    // insert color
    @NotNull
    List<Long> insertColors(@NotNull List<ColorModel> colors);

    // delete color
    int deleteColors(@NotNull List<ColorModel> colors);

    // all colors
    @NotNull
    LiveData<List<ColorModel>> getAllColors();

}
