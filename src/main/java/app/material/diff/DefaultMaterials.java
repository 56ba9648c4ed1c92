/*
 * Builds the pre-populated material list from two parallel resource arrays, holding names and
 * densities, indexed in the same order as the Material enum values. The single shared instance is
 * the only way to reach it. Each value except the last yields one model with a null fourth
 * argument, and the caller owns the returned list.
 */
package app.material.diff;

import android.content.Context;
import android.content.res.TypedArray;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.material.model.Material;
import fr.welveto.app.material.model.MaterialModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the pre-populated materials from the resources.
 */
public final class DefaultMaterials {
	public static final DefaultMaterials instance = new DefaultMaterials();

	private DefaultMaterials() {
	}

	@NotNull
	public List<MaterialModel> getDefaultMaterials(@NotNull Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		String[] names = context.getResources()
				.getStringArray(R.array.pre_populate_material_names_array);
		TypedArray densities = context.getResources()
				.obtainTypedArray(R.array.pre_populate_material_densities_array);
		// The capacity matches the loop count, since the last enum value is skipped.
		List<MaterialModel> defaults = new ArrayList<>(Material.values().length - 1);

		// Every material value except the last one gets a pre-populated entry.
		for (int i = 0, maxValue = Material.values().length - 1; i < maxValue; i++) {
			// The names array must hold at least one entry per looped value, or indexing throws. A
			// missing density entry reads as 0.
			defaults.add(
					new MaterialModel(names[i], Material.values()[i].getKey(), densities.getFloat(i,
							0f), null));
		}

		// The TypedArray must be recycled after reading; this happens only after the loop
		// completes without throwing.
		densities.recycle();
		return defaults;
	}
}
