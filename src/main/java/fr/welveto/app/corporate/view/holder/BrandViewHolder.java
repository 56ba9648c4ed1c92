/*
 * Holds one brand row of a list: findViews looks up the tv_brand_name text view in the row layout
 * and caches it, and bindBrand then writes the brand's name into it, so findViews must run once
 * before any bind.
 */
package fr.welveto.app.corporate.view.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.corporate.model.FDBrandModel;
import fr.welveto.core.view.holder.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BrandViewHolder extends BaseViewHolder {

	private AppCompatTextView brandView;

	public BrandViewHolder(@NotNull View itemView) {
		super( itemView );
	}

	@NotNull
	public BrandViewHolder findViews() {
		super.initViews();
		// findViewById returns null when the layout lacks this id; the check then throws at once
		// rather than later at bind time.
		View brandFound = itemView.findViewById( R.id.tv_brand_name );
		Intrinsics.checkNotNullExpressionValue( brandFound, "itemView.findViewById(R.id.tv_brand_name)" );
		brandView = (AppCompatTextView) brandFound;
		return this;
	}

	public final void bindBrand(@NotNull FDBrandModel brand) {
		Intrinsics.checkNotNullParameter( brand, "brand" );
		TextView brandView = this.brandView;
		if (brandView != null) {
			brandView.setText( brand.getBrand() );
			return;
		}
		Intrinsics.throwUninitializedPropertyAccessException( "tvBrand" );
		throw null;
	}
}
