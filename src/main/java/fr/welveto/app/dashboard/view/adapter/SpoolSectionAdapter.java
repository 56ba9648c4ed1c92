/*
 * Feeds one titled section of the dashboard's spool grid: a header row showing an icon and title,
 * then one row per spool from the list given to setSpools. Rows use SpoolItemHolder and the header
 * uses HeaderHolder, both bound here. Taps and long presses go to the optional SpoolActionListener
 * with the spool and its position. setSpools drives both the item count and whether the section is
 * visible.
 */
package fr.welveto.app.dashboard.view.adapter;

import android.view.View;

import com.printing3d.spoolsmanager.R;

import app.showcase.ShowcaseHelper;
import fr.welveto.app.dashboard.view.holder.HeaderHolder;
import fr.welveto.app.dashboard.view.holder.SpoolItemHolder;
import fr.welveto.app.dashboard.view.listener.SpoolActionListener;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.core.view.adapter.section.SectionAdapter;
import fr.welveto.core.view.adapter.section.SectionParameters;
import fr.welveto.core.view.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpoolSectionAdapter extends SectionAdapter<BaseViewHolder> {

	@NotNull
	private final String sectionTitle;

	/**
	 * Resource id set on the header icon each time the header is bound.
	 */
	private final int iconRes;

	private int spanCount;

	@Nullable
	private SpoolActionListener listener;

	@Nullable
	private List<SpoolModel> spools;

	public SpoolSectionAdapter(@NotNull String pSectionTitle, int pIconRes,
							   @Nullable SpoolActionListener pListener) {
		// Every section uses the same row and header layouts; only the title, icon and listener
		// differ.
		super( SectionParameters.Companion.builder()
						.itemResourceId( R.layout.cardview_dashboard_spool_row )
						.headerResourceId( R.layout.cardview_dashboard_header )
						.build() );

		sectionTitle = pSectionTitle;
		iconRes = pIconRes;
		listener = pListener;
		spools = new ArrayList<>( 0 );
	}

	@Override
	public void setSpanCount(int pSpanCount) {
		spanCount = pSpanCount;
	}


	/**
	 * These factories build holders without looking up their views, unlike createHeaderHolder and
	 * createInitializedSpoolHolder; binding a spool into such a holder throws at getSpoolView.
	 */
	@NotNull
	@Override
	public BaseViewHolder createSpoolHolder(@NotNull View pView) {
		return new SpoolItemHolder( pView );
	}

	@NotNull
	@Override
	public BaseViewHolder createPlaceholderHolder(@NotNull View pView) {
		return new SpoolItemHolder( pView );
	}

	@NotNull
	@Override
	public BaseViewHolder createEmptyHolder(@NotNull View pView) {
		return new SpoolItemHolder( pView );
	}

	@NotNull
	@Override
	public HeaderHolder createHeaderHolder(@NotNull View pView) {
		return new HeaderHolder( pView ).findViews();
	}

	@NotNull
	@Override
	public SpoolItemHolder createInitializedSpoolHolder(@NotNull View pView) {
		return new SpoolItemHolder( pView ).findViews();
	}

	@NotNull
	@Override
	public BaseViewHolder createLoadingHolder(@NotNull View pView) {
		return new SpoolItemHolder( pView );
	}

	@Override
	public void onBindHeaderViewHolder(@NotNull BaseViewHolder pHolder) {
		HeaderHolder holder = (HeaderHolder) pHolder;
		holder.getIconView().setImageResource( iconRes );
		holder.getNameView().setText( sectionTitle );
	}

	/**
	 * Skips binding when spools is null. The click handlers capture the spool and position as they
	 * are at bind time, so a list changed by setSpools is only seen once the row is bound again.
	 */
	@Override
	public void onBindSpoolViewHolder(@NotNull BaseViewHolder pHolder,
									  int pPosition) {
		if (spools == null) return;
		SpoolItemHolder holder = (SpoolItemHolder) pHolder;
		SpoolModel spool = spools.get( pPosition );

		holder.bindSpool( spool );
		holder.itemView.setOnClickListener( view -> handleClick( this, holder,
																 spool,
																 pPosition,
																 view ) );
		holder.itemView.setOnLongClickListener(
				view -> handleLongClick( this, holder, spool, pPosition,
										 view ) );
		// Runs on every spool bind, passing this row's spool view to the showcase helper.
		ShowcaseHelper.INSTANCE.showDashboardShowcase( holder.getSpoolView() );
	}

	/**
	 * Example: null or an empty list gives setVisible(false) and an item count of 0; a list of
	 * three spools makes the section visible with three items. The list is stored as given, not
	 * copied.
	 */
	public final void setSpools(@Nullable List<SpoolModel> pSpools) {
		spools = pSpools;
		setVisible( spools != null && !spools.isEmpty() );
	}

	@Override
	public int getItemCount() {
		return spools == null ? 0 : spools.size();
	}

	private static void handleClick(SpoolSectionAdapter this$0,
									SpoolItemHolder pDashboardHolder,
									SpoolModel pSpool,
									int pPosition,
									View pView) {
		Intrinsics.checkNotNullParameter( this$0, "this$0" );
		Intrinsics.checkNotNullParameter( pDashboardHolder, "$dashboardHolder" );
		Intrinsics.checkNotNullParameter( pSpool, "$spool" );
		if (this$0.listener != null) {
			View itemView = pDashboardHolder.itemView;
			Intrinsics.checkNotNullExpressionValue( itemView, "dashboardHolder.itemView" );
			this$0.listener.onSpoolAction( itemView, pSpool, pPosition, false );
		}
	}

	/**
	 * Same as a tap but reports true as the last argument; returns true only when a listener took
	 * the press, so without one the long press is left unconsumed.
	 */
	private static boolean handleLongClick(SpoolSectionAdapter this$0,
										   SpoolItemHolder pDashboardHolder,
										   SpoolModel pSpool,
										   int pPosition,
										   View pView) {
		Intrinsics.checkNotNullParameter( this$0, "this$0" );
		Intrinsics.checkNotNullParameter( pDashboardHolder, "$dashboardHolder" );
		Intrinsics.checkNotNullParameter( pSpool, "$spool" );
		if (this$0.listener != null) {
			View itemView = pDashboardHolder.itemView;
			Intrinsics.checkNotNullExpressionValue( itemView, "dashboardHolder.itemView" );
			this$0.listener.onSpoolAction( itemView, pSpool, pPosition, true );
		}
		return this$0.listener != null;
	}
}
