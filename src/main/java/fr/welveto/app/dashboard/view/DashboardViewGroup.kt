/*
 * Shows the spool dashboard as a sectioned grid with a pull-to-refresh list, a progress bar and a
 * set of empty-state cards. Spool lists go through the view model in stages. Raw lists from
 * loadedSpools or getAllSpools go to enrichSpools, enrichedSpools results go to groupSpools, and
 * groupedSpools maps are split across three sections. An empty or null list at either stage shows
 * the empty cards instead. Setup happens on attach and observers are removed on detach; a tap on a
 * spool opens an input or refill dialog, and a long press opens its history screen.
 */
package fr.welveto.app.dashboard.view

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.printing3d.spoolsmanager.R
import app.ids.ResourceIds
import fr.welveto.app.base.intent.IntentFactory
import fr.welveto.app.dashboard.view.adapter.SpoolSectionAdapter
import fr.welveto.app.dashboard.view.listener.SpoolActionListener
import app.spool.viewmodel.DashboardViewGroupModel
import app.event.NavigationEvent
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.spool.view.dialog.InputDialogFragment
import app.message.MessageApplication
import app.ui.BaseScreen as BaseViewModel
import app.util.Logger
import fr.welveto.core.view.ConstraintBaseView
import fr.welveto.core.view.holder.BaseViewHolder
import fr.welveto.core.view.adapter.section.SectionAdapter
import org.greenrobot.eventbus.EventBus

/**
 * The suppression covers the unchecked cast in getConstraintModelClass, which turns the concrete
 * view model class into Class<BaseViewModel>.
 */
@Suppress("UNCHECKED_CAST")
class DashboardViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintBaseView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Used as the tag for every log line in this class.
         */
        const val TAG = "DashboardViewGroup"
    }

    /**
     * Holds the three spool sections in the order they are added in setupAdapter. It stays null
     * until the view is attached.
     */
    private var adapter: SectionAdapter<BaseViewHolder>? = null
    /**
     * The section fields are filled once per setupAdapter call, and showFormattedSpools fills them
     * with data.
     */
    private var fullSection: SpoolSectionAdapter? = null
    private var emptySection: SpoolSectionAdapter? = null
    private var usedSection: SpoolSectionAdapter? = null

    /**
     * This cast throws ClassCastException if the inherited viewModel is not a
     * DashboardViewGroupModel.
     */
    private val dashboardViewModel
        get() = viewModel as DashboardViewGroupModel

    /**
     * Each empty-state card gives haptic feedback and then posts a NavigationEvent with a route
     * name on the default EventBus. This view does no navigation itself.
     */
    private fun setupListeners() {
        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container_spools)
            .setOnRefreshListener {
                // A pull gesture only asks the view model to reload. The spinner is cleared later
                // by showLoading.
                dashboardViewModel.refreshSpools()
            }

        findViewById<CardView>(ResourceIds.cardview_empty_manage_spools)
            .setOnClickListener {
                findViewById<CardView>(ResourceIds.cardview_empty_manage_spools)
                    .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                EventBus.getDefault().post(
                    NavigationEvent(
                        "spools"
                    )
                )
            }

        findViewById<CardView>(ResourceIds.cardview_empty_manage_materials)
            .setOnClickListener {
                findViewById<CardView>(ResourceIds.cardview_empty_manage_materials)
                    .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                EventBus.getDefault().post(
                    NavigationEvent(
                        "materials"
                    )
                )
            }

        findViewById<CardView>(ResourceIds.cardview_empty_manage_printers)
            .setOnClickListener {
                findViewById<CardView>(ResourceIds.cardview_empty_manage_printers)
                    .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                EventBus.getDefault().post(
                    NavigationEvent(
                        "printers"
                    )
                )
            }

        findViewById<CardView>(ResourceIds.cardview_empty_visit_shop)
            .setOnClickListener {
                findViewById<CardView>(ResourceIds.cardview_empty_visit_shop)
                    .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                EventBus.getDefault().post(NavigationEvent("shop"))
            }
    }

    /**
     * Observers are bound to the current activity's lifecycle, not to this view. They stay active
     * until unobserveViewModel removes them, and the !! throws if no activity is registered.
     */
    private fun observeViewModel() {
        dashboardViewModel.loading.observe(
            MessageApplication.activity!!
        ) {
            showLoading(it)
        }

        dashboardViewModel.loadedSpools.observe(
            MessageApplication.activity!!
        ) {
            // loadedSpools and getAllSpools both enter the same pipeline, so either source can
            // trigger enrichment.
            refreshSpoolsLive(it)
        }

        dashboardViewModel.enrichedSpools.observe(
            MessageApplication.activity!!
        ) {
            showSpoolsWithMaterials(it)
        }

        dashboardViewModel.groupedSpools.observe(
            MessageApplication.activity!!
        ) {
            showFormattedSpools(it)
        }

        dashboardViewModel.searchText.observe(
            MessageApplication
                .activity!!
        ) {
            // A search-text change re-runs grouping on the current getAllSpools value. The text
            // itself is only logged here.
            onSearchSpool(it)
        }

        dashboardViewModel.getAllSpools().observe(
            MessageApplication
                .activity!!
        ) {
            refreshSpoolsLive(it)
        }
    }

    private fun setupAdapter() {
        // One listener serves all three sections and routes by the long-click flag.
        val listener = object : SpoolActionListener {
            override fun onSpoolAction(
                view: View,
                spool: SpoolModel,
                position: Int,
                useLongClickListener: Boolean
            ) {
                if (useLongClickListener) {
                    onSpoolLongClick(view, spool)
                } else {
                    onSpoolClick(view, spool)
                }
            }
        }

        fullSection = SpoolSectionAdapter(
            context.getString(R.string.dashboard_section_title_full),
            R.drawable.ic_dashboard_full,
            listener
        )
        emptySection = SpoolSectionAdapter(
            context.getString(R.string.dashboard_section_title_empty),
            R.drawable.ic_dashboard_empty,
            listener
        )
        usedSection = SpoolSectionAdapter(
            context.getString(R.string.dashboard_section_title_other),
            R.drawable.ic_dashboard_used,
            listener
        )

        adapter = SectionAdapter()
        // Sections appear in the order added here: used spools first, then full, then empty.
        adapter!!.addSection(usedSection!!)
        adapter!!.addSection(fullSection!!)
        adapter!!.addSection(emptySection!!)

        // Column count comes from a resource, so it can differ per device configuration.
        val span = context.resources.getInteger(R.integer.config_dashboard_column_spools)

        val layoutManager = GridLayoutManager(context, span)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Items of view type 0 take the whole row
                val itemViewType = adapter!!.getItemViewType(position)
                // For example, with a span of 3, a view type 0 item fills all three columns, while
                // every other item takes one column, so three fit on a row.
                return if (itemViewType == 0) span else 1
            }
        })

        findViewById<RecyclerView>(ResourceIds.rcv_spools)
            .setLayoutManager(layoutManager)
        findViewById<RecyclerView>(ResourceIds.rcv_spools)
            .setAdapter(adapter)

        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container_spools)
            .setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container_spools)
            .setProgressBackgroundColorSchemeResource(R.color.colorOuterSpace)
    }

    /**
     * Receives the grouped map and turns off loading. It then hides the empty cards, shows the
     * list and gives each section its bucket.
     */
    private fun showFormattedSpools(formattedSpools: Map<String, List<SpoolModel>>?) {
        Logger.logInfo(TAG, "onFormattedSpools: $formattedSpools")

        showLoading(false)

        findViewById<FrameLayout>(ResourceIds.swipe_container_empty_cards)
            .setVisibility(View.GONE)

        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container_spools)
            .setVisibility(View.VISIBLE)

        // A missing key gives null to that section's setSpools. The keys are "empty", "others" and
        // "full", and "others" feeds the used section.
        emptySection?.setSpools(formattedSpools?.get("empty"))

        usedSection?.setSpools(formattedSpools?.get("others"))

        fullSection?.setSpools(formattedSpools?.get("full"))

        // A full refresh is needed because all three sections may have changed size at once.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Any pull-to-refresh spinner is stopped on every call, whatever the flag. A null flag is
     * treated as false. INVISIBLE rather than GONE keeps the list's layout space while the
     * progress bar shows.
     */
    private fun showLoading(loading: Boolean?) {
        val swipeLayout = findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container_spools)
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false)
        }

        val progressBar = findViewById<ContentLoadingProgressBar>(ResourceIds.pb_content_loading)
        progressBar.setVisibility(if (loading == true) View.VISIBLE else View.INVISIBLE)

        swipeLayout.setVisibility(if (loading == true) View.INVISIBLE else View.VISIBLE)
    }

    private fun onSearchSpool(searchItem: String) {
        Logger.logInfo(TAG, "onSearchSpool: $searchItem")
        showSpoolsWithMaterials(dashboardViewModel.getAllSpools().value)
    }

    /**
     * A spool with a material and 0% or less remaining (for example 0f) gets a refill confirmation
     * that saves the spool. Any other spool, including one with 12.5% left or with no material,
     * opens the input dialog.
     */
    private fun onSpoolClick(view: View, spool: SpoolModel) {
        Logger.logVerbose(TAG, "onSpoolClicked: spool=$spool")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        if (spool.material != null && spool.getPercentRemaining() <= 0f) {
            showDialogFromResource(
                R.string.dashboard_input_refill_title,
                R.string.dashboard_input_refill_message
            ) {
                dashboardViewModel.saveSpool(spool)
            }
        } else {
            val fragment = InputDialogFragment.Factory.create(spool)
            fragment.show(
                MessageApplication.activity!!.supportFragmentManager,
                "spool_input"
            )
        }
    }

    private fun onSpoolLongClick(view: View, spool: SpoolModel) {
        Logger.logVerbose(TAG, "onSpoolLongClicked: spool=$spool")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        // With no registered activity, the long press does nothing beyond logging and haptics.
        val host = MessageApplication.activity ?: return

        // The history screen scales up from the pressed view's full bounds. The result comes back
        // to the host activity under the given request code.
        ActivityCompat.startActivityForResult(
            host, IntentFactory
                .createInputHistoryIntent(context, spool),
            6562,
            ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
                .toBundle()
        )
    }

    /**
     * Null and empty both skip enrichment and go straight to the empty state.
     */
    private fun refreshSpoolsLive(spools: List<SpoolModel>?) {
        Logger.logInfo(TAG, "onSpoolsLive: $spools")
        if (spools == null || spools.isEmpty()) {
            showSpoolsWithMaterials(null)
        } else {
            dashboardViewModel.enrichSpools(spools)
        }
    }

    /**
     * Non-empty lists go on to grouping, which leads back to showFormattedSpools through the
     * groupedSpools observer.
     */
    private fun showSpoolsWithMaterials(spools: List<SpoolModel>?) {
        Logger.logInfo(TAG, "onSpoolsWithMaterials: $spools")
        if (spools == null || spools.isEmpty()) {
            // Loading is turned off first so the progress bar does not stay over the empty cards.
            showLoading(false)
            findViewById<FrameLayout>(ResourceIds.swipe_container_empty_cards)
                .setVisibility(View.VISIBLE)

            findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container_spools)
                .setVisibility(View.GONE)
        } else {
            dashboardViewModel.groupSpools(spools)
        }
    }

    /**
     * The base view uses this class to decide which view model type backs the view.
     */
    override fun getConstraintModelClass(): Class<BaseViewModel>? {
        return DashboardViewGroupModel::class.java as Class<BaseViewModel>
    }

    /**
     * The same six LiveData sources observed in observeViewModel are detached here. Without this,
     * each re-attach would add another set of observers on the long-lived activity.
     */
    private fun unobserveViewModel() {
        val activity = MessageApplication.activity!!

        dashboardViewModel.loading.removeObservers(activity)
        dashboardViewModel.loadedSpools.removeObservers(activity)
        dashboardViewModel.enrichedSpools.removeObservers(activity)
        dashboardViewModel.groupedSpools.removeObservers(activity)
        dashboardViewModel.searchText.removeObservers(activity)
        dashboardViewModel.getAllSpools().removeObservers(activity)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The adapter and sections must exist before observers fire, or the first grouped result
        // would reach null sections and be dropped.
        setupAdapter()
        setupListeners()
        observeViewModel()
    }

    override fun onDetachedFromWindow() {
        // Observers are removed before the base class detaches, while the view model is still
        // reachable.
        unobserveViewModel()
        super.onDetachedFromWindow()
    }
}
