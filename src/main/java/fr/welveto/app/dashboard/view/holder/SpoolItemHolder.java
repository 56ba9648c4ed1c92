/*
 * Holds one dashboard spool row: findViews caches the SpoolView widget, the name text and the
 * printer-linked icon, and bindSpool pushes a SpoolModel into all three. bindSpool relies on
 * findViews having run; otherwise the first getter throws UninitializedPropertyAccessException.
 */
package fr.welveto.app.dashboard.view.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.view.widget.spool.SpoolView;
import fr.welveto.core.view.holder.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SpoolItemHolder extends BaseViewHolder {

	@NotNull
	public SpoolView spoolView;
	@NotNull
	public AppCompatTextView nameView;
	/**
	 * Kept private with no getter; only bindSpool touches it, to show or hide it.
	 */
	private View linkedIcon;

	public SpoolItemHolder(@NotNull View itemView) {
		super( itemView );
	}

	@NotNull
	public SpoolItemHolder findViews() {
		super.initViews();

		View spoolFound = itemView.findViewById( R.id.spool_view );
		Intrinsics.checkNotNullExpressionValue( spoolFound, "itemView.findViewById(R.id.spool_view)" );
		setSpoolView( (SpoolView) spoolFound );

		View nameFound = itemView.findViewById( R.id.tv_spool_name );
		Intrinsics.checkNotNullExpressionValue( nameFound, "itemView.findViewById(R.id.tv_spool_name)" );
		setNameView( (AppCompatTextView) nameFound );

		View linkedFound = itemView.findViewById( R.id.iv_printer_linked );
		Intrinsics.checkNotNullExpressionValue( linkedFound, "itemView.findViewById(R.id.iv_printer_linked)" );
		linkedIcon = linkedFound;
		return this;
	}

	/**
	 * Hands the model to the SpoolView, sets the name text, then shows the link icon only for a
	 * spool whose printer id is zero or more.
	 */
	public final void bindSpool(@NotNull SpoolModel spool) {
		Intrinsics.checkNotNullParameter( spool, "spool" );
		getSpoolView().bindSpool( spool );
		getNameView().setText( spool.getName() );

		if (linkedIcon != null) {
			// GONE rather than INVISIBLE frees the icon's space. Example: a printer id of -1 hides
			// it, while 0 or 5 shows it.
			linkedIcon.setVisibility(
				spool.getPrinterId() >= 0L ? View.VISIBLE : View.GONE );
		} else {
			Intrinsics.throwUninitializedPropertyAccessException( "ivPrinterLinked" );
			throw null;
		}
	}

	/**
	 * Also used by the adapter to pass this row's view to the showcase helper.
	 */
	@NotNull
	public final SpoolView getSpoolView() {
		SpoolView spoolView = this.spoolView;
		if (spoolView != null) return spoolView;
		Intrinsics.throwUninitializedPropertyAccessException( "spoolView" );
		throw null;
	}

	@NotNull
	public final AppCompatTextView getNameView() {
		AppCompatTextView nameView = this.nameView;
		if (nameView != null) return nameView;
		Intrinsics.throwUninitializedPropertyAccessException( "tvName" );
		throw null;
	}

	public final void setSpoolView(@NotNull SpoolView p) {
		Intrinsics.checkNotNullParameter( p, "<set-?>" );
		this.spoolView = p;
	}

	public final void setNameView(@NotNull AppCompatTextView p) {
		Intrinsics.checkNotNullParameter( p, "<set-?>" );
		this.nameView = p;
	}
}
