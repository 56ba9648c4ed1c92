/*
 * Holds one material row: findViews caches the tv_material_name text view from the row layout, and
 * bindMaterial then shows the given material string in it; calling bindMaterial before findViews
 * throws UninitializedPropertyAccessException naming tvMaterial.
 */
package fr.welveto.app.corporate.view.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.core.view.holder.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MaterialViewHolder extends BaseViewHolder {

	private AppCompatTextView materialView;

	public MaterialViewHolder(@NotNull View itemView) {
		super( itemView );
	}

	@NotNull
	public MaterialViewHolder findViews() {
		super.initViews();
		View materialFound = itemView.findViewById( R.id.tv_material_name );
		Intrinsics.checkNotNullExpressionValue( materialFound, "itemView.findViewById(R.id.tv_material_name)" );
		materialView = (AppCompatTextView) materialFound;
		// Returns itself so a caller can create and initialise the holder in one expression.
		return this;
	}

	public final void bindMaterial(@NotNull String material) {
		Intrinsics.checkNotNullParameter( material, "material" );
		TextView materialView = this.materialView;
		if (materialView != null) {
			materialView.setText( material );
			return;
		}
		Intrinsics.throwUninitializedPropertyAccessException( "tvMaterial" );
		throw null;
	}
}
