/*
 * Shows the spools for one brand and material as a pull-to-refresh list on a pager page, backed by
 * SpoolsViewModel. The brand and material arrive in a pager event on the view model's
 * pageSelection, which stores them, posts the new page title and loads the spools; later reloads
 * come from re-attachment or swipe-to-refresh, each only when both values are non-empty. Observers
 * are bound to MessageApplication.activity as lifecycle owner on attach and removed on detach.
 * Tapping a row either opens the spool's URL or posts a SpoolSelectedEvent on the default EventBus
 * carrying the stored brand and material.
 */
package fr.welveto.app.corporate.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.printing3d.spoolsmanager.R
import app.ids.ResourceIds
import fr.welveto.app.base.intent.IntentFactory
import filament.event.FDPagerEvent as PagerEvent
import filament.event.FDSpoolSelectedEvent as SpoolSelectedEvent
import fr.welveto.app.corporate.model.FDSpoolModel
import fr.welveto.app.corporate.view.adapter.SpoolAdapter
import fr.welveto.app.corporate.view.listener.SpoolListener
import filament.viewmodel.SpoolsViewModel
import app.message.MessageApplication
import app.ui.BaseScreen as BaseViewModel
import app.util.Logger
import org.greenrobot.eventbus.EventBus

class FDSpoolsViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePageView(context, attrs, defStyleAttr) {

	/**
	 * Both stay null until a pager event with non-empty brand and material arrives; loading and
	 * the page title need both.
	 */
	private var selectedBrand: String? = null
	private var selectedMaterial: String? = null
	private lateinit var adapter: SpoolAdapter

	private val spoolsViewModel: SpoolsViewModel
		get() {
			return this.viewModel as SpoolsViewModel
		}

	override fun getRecyclerView(): RecyclerView {
			return this.findViewById<RecyclerView>(ResourceIds.rcv_spools)
		}

	override fun getPageTitle(): String {
			// Example: brand "X" and material "PLA" give "X / PLA"; if either is null or empty the
			// title is empty.
			return if (TextUtils.isEmpty(selectedBrand) || TextUtils.isEmpty(selectedMaterial)) {
				""
			} else "$selectedBrand / $selectedMaterial"
		}

	override fun getConstraintModelClass(): Class<BaseViewModel>? =
		SpoolsViewModel::class.java as Class<BaseViewModel>

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		setupRecyclerView()
		setupScrollListener()
		observeViewModel()
		// On re-attach with a brand and material already chosen, the list is loaded again.
		if (!TextUtils.isEmpty(selectedBrand) && !TextUtils.isEmpty(selectedMaterial)) {
			spoolsViewModel.loadSpools(selectedBrand!!, selectedMaterial!!)
		}
	}

	override fun onDetachedFromWindow() {
		unobserveViewModel()
		super.onDetachedFromWindow()
	}

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        val listener = object : SpoolListener {
            // The adapter decides openUrl per click; true opens the spool's link, false selects
            // the spool.
            override fun onSpoolClick(view: View, spool: FDSpoolModel, openUrl: Boolean) {
                if (openUrl) {
                    openSpoolLink(view, spool)
                } else {
                    selectSpool(view, spool)
                }
            }
        }
        // Starts empty; showSpools fills it once the view model posts a non-empty list.
        adapter = SpoolAdapter(context, ArrayList(0), listener)
        recyclerView.adapter = adapter
        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container)!!
            .setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container)!!
            .setProgressBackgroundColorSchemeResource(R.color.colorOuterSpace)
    }

    override fun setupScrollListener() {
        super.setupScrollListener()
        val container = findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container)
        // Without both a brand and a material no load is started by the refresh gesture.
        container.setOnRefreshListener {
            if (!TextUtils.isEmpty(selectedBrand) && !TextUtils.isEmpty(selectedMaterial)) {
                spoolsViewModel.loadSpools(selectedBrand!!, selectedMaterial!!)
            }
        }
    }

    private fun observeViewModel() {
		// The host activity, not this view, is the lifecycle owner, so observers follow the
		// activity's lifecycle; the !! requires an activity to be set whenever this view attaches.
		val owner = MessageApplication.activity
		spoolsViewModel?.let {
			it.loading.observe(owner!!) { loading -> updateLoading(loading) }
			it.spools.observe(owner!!) { spools -> showSpools(spools) }
			it.pageSelection.observe(owner!!) { event -> event?.let { onPagerEvent(it) } }
		}
	}



    private fun unobserveViewModel() {
		// Must use the same owner as observeViewModel, otherwise the observers stay registered.
		val owner = MessageApplication.activity!!
		spoolsViewModel.pageSelection.removeObservers(owner)
		spoolsViewModel.spools.removeObservers(owner)
		spoolsViewModel.loading.removeObservers(owner)
	}

    private fun updateLoading(loading: Boolean?) {
        val refresh = findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container)
        // Any swipe spinner is stopped on every loading update, whether loading started or
        // finished.
        if (refresh.isRefreshing()) {
            refresh.setRefreshing(false)
        }
        // Example: loading true shows the progress bar and hides the refresh container with the
        // list; false or null does the reverse.
        findViewById<ContentLoadingProgressBar>(ResourceIds.pb_content_loading).visibility = if (loading == true) VISIBLE else GONE
        refresh.visibility = if (loading == true) GONE else VISIBLE
    }

    private fun onPagerEvent(event: PagerEvent) {
		Logger.logInfo(TAG, "onPagerEvent: $event")
		// Events lacking either value are ignored, keeping the previous selection and list.
		if (!TextUtils.isEmpty(event.selectedBrand) && !TextUtils.isEmpty(event.selectedMaterial)) {
			selectedBrand = event.selectedBrand
			selectedMaterial = event.selectedMaterial
			postPageTitle()
			spoolsViewModel.loadSpools(selectedBrand!!, selectedMaterial!!)
		}
	}

	private fun openSpoolLink(view: View, spool: FDSpoolModel) {
		Logger.logInfo(TAG, "onSpoolLinkSelection: $spool")
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
		context.startActivity(IntentFactory.createViewUrlIntent(spool.getUrl(context)))
	}

	private fun selectSpool(view: View, spool: FDSpoolModel) {
		Logger.logInfo(TAG, "onSpoolSelection: $spool")
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
		val eventBus = EventBus.getDefault()
		// The !! assumes a pager event set brand and material before any spool could be shown and
		// tapped.
		eventBus.post(SpoolSelectedEvent(selectedBrand!!, selectedMaterial!!, spool))
	}

	private fun showSpools(spools: List<FDSpoolModel>?) {
		Logger.logInfo(TAG, "onSpoolsReceived: $spools")
		// A null or empty list shows the empty card and hides the list; the adapter keeps its
		// previous items in that case.
		if (spools == null || spools.isEmpty()) {
			findViewById<ConstraintLayout>(ResourceIds.cardview_empty).visibility = VISIBLE
			findViewById<RecyclerView>(ResourceIds.rcv_spools).visibility = GONE
		} else {
			findViewById<ConstraintLayout>(ResourceIds.cardview_empty).visibility = GONE
			findViewById<RecyclerView>(ResourceIds.rcv_spools)!!.visibility = VISIBLE
			adapter.setSpools(spools)
			adapter.notifyDataSetChanged()
		}
	}

	override fun setActionVisible(visible: Boolean) {
		// Visibility is not applied here but handed to the view model through postScroll.
		spoolsViewModel.postScroll(visible)
	}

	companion object {

		private const val TAG = "FDSpoolsViewGroup"
	}
}
