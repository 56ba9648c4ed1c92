/*
 * Holds one spool row: findViews caches the name and diameters text views and the link icon from
 * the row layout, and bindSpool fills the two texts from a spool model. The order is fixed:
 * findViews must run before bindSpool or getLinkIcon, otherwise each throws
 * UninitializedPropertyAccessException. The link icon can be reached from outside through its
 * public field and getter, while the two text views stay private.
 */
package fr.welveto.app.corporate.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.corporate.model.FDSpoolModel;
import fr.welveto.core.view.holder.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SpoolViewHolder extends BaseViewHolder {

	private AppCompatTextView nameView;
	private AppCompatTextView diametersView;

	@NotNull
	public AppCompatImageView linkIcon;

	public SpoolViewHolder(@NotNull View itemView) {
		super( itemView );
	}

	@NotNull
	public SpoolViewHolder findViews() {
		super.initViews();
		View nameFound = itemView.findViewById( R.id.tv_spool_name );
		Intrinsics.checkNotNullExpressionValue( nameFound, "itemView.findViewById(R.id.tv_spool_name)" );
		nameView = (AppCompatTextView) nameFound;
		View diametersFound = itemView.findViewById( R.id.tv_spool_diameters );
		Intrinsics.checkNotNullExpressionValue( diametersFound,
			 "itemView.findViewById(R.id.tv_spool_diameters)" );
		diametersView = (AppCompatTextView) diametersFound;
		View linkFound = itemView.findViewById( R.id.iv_spool_link );
		Intrinsics.checkNotNullExpressionValue( linkFound, "itemView.findViewById(R.id.iv_spool_link)" );
		// Goes through the setter, which rejects null, so the field is only ever set to a found
		// view.
		setLinkIcon( (AppCompatImageView) linkFound );
		return this;
	}

	/**
	 * Needs a Context because the diameters line comes from the fd_spool_diameters string
	 * resource, formatted with the text of spool.getDiameters().
	 */
	public final void bindSpool(@NotNull Context context,
								@NotNull FDSpoolModel spool) {
		Intrinsics.checkNotNullParameter( context, "context" );
		Intrinsics.checkNotNullParameter( spool, "spool" );
		TextView nameView = this.nameView;
		if (nameView == null) {
			Intrinsics.throwUninitializedPropertyAccessException( "tvName" );
			throw null;
		}
		nameView.setText( spool.getName() );
		TextView diametersView = this.diametersView;
		if (diametersView != null) {
			diametersView.setText(
				context.getString( R.string.fd_spool_diameters,
								   spool.getDiameters().toString() ) );
			return;
		}
		Intrinsics.throwUninitializedPropertyAccessException( "tvDiameters" );
		throw null;
	}

	/**
	 * Returns the icon cached by findViews; before that call it throws instead of returning null.
	 */
	@NotNull
	public final AppCompatImageView getLinkIcon() {
		AppCompatImageView linkIcon = this.linkIcon;
		if (linkIcon != null) return linkIcon;
		Intrinsics.throwUninitializedPropertyAccessException( "ivLink" );
		throw null;
	}

	public final void setLinkIcon(@NotNull AppCompatImageView linkIcon) {
		Intrinsics.checkNotNullParameter( linkIcon, "<set-?>" );
		this.linkIcon = linkIcon;
	}
}
