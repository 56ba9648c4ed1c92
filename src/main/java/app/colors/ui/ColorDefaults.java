/*
 * Builds the default color list from two parallel resource arrays, one of color values and one of
 * names. It produces one ColorModel with a null uid per color, in array order. The class keeps no
 * state and is reached through its single instance.
 */
package app.colors.ui;

import android.content.Context;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.colors.model.ColorModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ColorDefaults {

    @NotNull
    public static final ColorDefaults instance = new ColorDefaults();

    private ColorDefaults() {
    }

    @NotNull
    public final List<ColorModel> getDefaultColors(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ArrayList<ColorModel> colorModels = new ArrayList<ColorModel>(2);

        // names needs at least as many entries as colors, since the name for position i is read at
        // an index no greater than i.
        int[] colors = context.getResources().getIntArray(R.array.pre_populate_colors_array);
        Intrinsics.checkNotNullExpressionValue(colors, "context.resources\n                .getIntArray(R.array.pre_populate_colors_array)");
        String[] names = context.getResources().getStringArray(R.array.pre_populate_colors_names_array);
        Intrinsics.checkNotNullExpressionValue(names, "context.resources\n                .getStringArray(R.array.pre_populate_colors_names_array)");

        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            // the name is looked up at the first index holding this color
            String name = names[ArraysKt.indexOf(colors, color)];
            Intrinsics.checkNotNullExpressionValue(name, "names[colors.indexOf(color)]");
            // Duplicate color values produce separate models that share the first name. For
            // example, colors [A, B, A] with names [x, y, z] yield x, y, x.
            colorModels.add(new ColorModel(color, name, null));
        }

        return colorModels;
    }
}
