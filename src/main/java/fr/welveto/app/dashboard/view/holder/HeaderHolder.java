/*
 * Holds the section header row: findViews looks up the header icon and name views and stores them
 * through their setters, and the adapter then sets the icon and title through the getters. Each
 * getter throws UninitializedPropertyAccessException when findViews has not run, so a header must
 * go through findViews before it is bound.
 */
package fr.welveto.app.dashboard.view.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.core.view.holder.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class HeaderHolder extends BaseViewHolder {

	@NotNull
	public AppCompatImageView iconView;

	@NotNull
	public AppCompatTextView nameView;

	public HeaderHolder(@NotNull View itemView) {
		super( itemView );
	}

	@NotNull
	public HeaderHolder findViews() {
		super.initViews();

		// A layout without this id makes the check throw here, before the cast.
		View iconFound = itemView.findViewById( R.id.iv_header_icon );
		Intrinsics.checkNotNullExpressionValue( iconFound, "itemView.findViewById(R.id.iv_header_icon)" );
		setIconView( (AppCompatImageView) iconFound );

		View nameFound = itemView.findViewById( R.id.tv_header_name );
		Intrinsics.checkNotNullExpressionValue( nameFound, "itemView.findViewById(R.id.tv_header_name)" );
		setNameView( (AppCompatTextView) nameFound );
		return this;
	}

	/**
	 * The public fields can also be read directly, but then they are null before findViews rather
	 * than throwing.
	 */
	@NotNull
	public final AppCompatImageView getIconView() {
		AppCompatImageView iconView = this.iconView;
		if (iconView != null) return iconView;
		Intrinsics.throwUninitializedPropertyAccessException( "ivIcon" );
		throw null;
	}

	@NotNull
	public final AppCompatTextView getNameView() {
		AppCompatTextView nameView = this.nameView;
		if (nameView != null) return nameView;
		Intrinsics.throwUninitializedPropertyAccessException( "tvName" );
		throw null;
	}

	public final void setIconView(@NotNull AppCompatImageView p) {
		Intrinsics.checkNotNullParameter( p, "<set-?>" );
		this.iconView = p;
	}

	public final void setNameView(@NotNull AppCompatTextView p) {
		Intrinsics.checkNotNullParameter( p, "<set-?>" );
		this.nameView = p;
	}
}
