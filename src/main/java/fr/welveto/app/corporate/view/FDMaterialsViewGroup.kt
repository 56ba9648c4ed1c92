/*
 * Page view that lists the materials of one brand, fed by a MaterialsViewModel. When attached, it
 * builds the list, installs the scroll and pull-to-refresh handlers, and observes loading,
 * materials and page-selection data, with the current activity as owner. Detaching removes those
 * observers. A page-selection event that carries a brand sets the current brand, updates the title
 * and starts a load. Tapping a material posts a pager event on the EventBus.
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
import app.message.MessageApplication
import app.util.Logger
import app.ui.BaseScreen as BaseViewModel
import filament.event.FDPagerEvent as PagerEvent
import filament.viewmodel.MaterialsViewModel
import com.printing3d.spoolsmanager.R
import fr.welveto.app.corporate.view.adapter.MaterialAdapter
import fr.welveto.app.corporate.view.listener.MaterialListener
import org.greenrobot.eventbus.EventBus

class FDMaterialsViewGroup : BasePageView {
	
	private lateinit var adapter: MaterialAdapter
	
	// Brand whose materials are shown, also used as the page title
	private var currentBrand: String? = null
	
	/**
	 * Casts the base class's viewModel, and throws if it is not a MaterialsViewModel.
	 */
	private val materialsModel: MaterialsViewModel
		get() = viewModel as MaterialsViewModel
	
	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)
	
	@Suppress("UNCHECKED_CAST")
	override fun getConstraintModelClass(): Class<BaseViewModel>? {
		return MaterialsViewModel::class.java as Class<BaseViewModel>
	}
	
	override fun getRecyclerView(): RecyclerView =
		findViewById<RecyclerView>(R.id.rcv_materials)!!
	
	/**
	 * Forwards the scroll direction to the view model instead of changing any views here.
	 */
	override fun setActionVisible(onUp: Boolean) {
		materialsModel.postScroll(onUp)
	}
	
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		setupRecycler()
		setupScrollListener()
		observeViewModel()
		// Reloads on reattach only after a page event has set a brand; before that, nothing loads.
		if (!TextUtils.isEmpty(currentBrand)) materialsModel.loadMaterials(
				currentBrand!!)
	}
	
	override fun onDetachedFromWindow() {
		unobserveViewModel()
		super.onDetachedFromWindow()
	}
	
	override fun setupScrollListener() {
		super.setupScrollListener()
		// Pull-to-refresh reloads the current brand and does nothing when no brand is set.
		findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener {
			if (!TextUtils.isEmpty(currentBrand))
				materialsModel.loadMaterials(currentBrand!!)
		}
	}
	
	private fun setupRecycler() {
		findViewById<RecyclerView>(R.id.rcv_materials).layoutManager = LinearLayoutManager(this.context)
		val listener = object : MaterialListener {
			
			override fun onMaterialClick(view: View, material: String) {
				postMaterialSelection(view, material)
			}
		}
		// Starts empty; showMaterials fills it once the view model delivers a list.
		adapter = MaterialAdapter(this.context, ArrayList(0), listener)
		findViewById<RecyclerView>(R.id.rcv_materials).adapter = this.adapter
		
		with(findViewById<SwipeRefreshLayout>(R.id.swipe_container)) {
			setColorSchemeResources(R.color.colorAccent)
			setProgressBackgroundColorSchemeResource(R.color.colorOuterSpace)
		}
	}
	
	override fun getPageTitle(): String {
		return if (!TextUtils.isEmpty(currentBrand)) currentBrand!! else ""
	}
	
	private fun observeViewModel() {
		// The observers are bound to the current activity, not to this view, so they must be
		// removed on detach, or repeated attaches would stack new ones.
		val owner = MessageApplication.activity!!
		materialsModel.loading.observe(owner) { showLoading(it) }
		materialsModel.materials.observe(owner) { showMaterials(it) }
		// Null page events are ignored.
		materialsModel.pageSelection.observe(owner) { if (it != null) handlePagerEvent(it) }
	}
	
	private fun unobserveViewModel() {
		val owner = MessageApplication.activity!!
		materialsModel.pageSelection.removeObservers(owner)
		materialsModel.materials.removeObservers(owner)
		materialsModel.loading.removeObservers(owner)
	}
	
	private fun postMaterialSelection(view: View, material: String) {
		Logger.logInfo(FDMaterialsViewGroup::class.java.simpleName, "onMaterialSelection: $material")
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
		// Posts the current brand together with the tapped material for EventBus subscribers.
		EventBus.getDefault()
				.post(PagerEvent(2, currentBrand, material))
	}
	
	private fun showLoading(loading: Boolean?) {
		// Each loading update stops any pull-to-refresh spinner, then swaps the visibility of the
		// progress bar and the list container; a null value counts as not loading.
		if (findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing) findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
		findViewById<ContentLoadingProgressBar>(R.id.pb_content_loading).visibility = if (loading == true) VISIBLE else GONE
		findViewById<SwipeRefreshLayout>(R.id.swipe_container).visibility = if (loading == true) GONE else VISIBLE
	}
	
	private fun showMaterials(materials: List<String>?) {
		Logger.logInfo(FDMaterialsViewGroup::class.java.simpleName, "onMaterialsReceived: $materials")
		
		// A null or empty list shows the empty card and leaves the adapter's previous contents
		// untouched.
		if (materials.isNullOrEmpty()) {
			findViewById<ConstraintLayout>(R.id.cardview_empty).visibility = VISIBLE
			findViewById<RecyclerView>(R.id.rcv_materials).visibility = GONE
		} else {
			findViewById<ConstraintLayout>(R.id.cardview_empty).visibility = GONE
			findViewById<RecyclerView>(R.id.rcv_materials).visibility = VISIBLE
			
			adapter.setMaterials(materials)
			// Redraws every row after the adapter's data is set.
			adapter.notifyDataSetChanged()
		}
	}
	
	private fun handlePagerEvent(event: PagerEvent) {
		Logger.logInfo(FDMaterialsViewGroup::class.java.simpleName, "onPagerEvent: $event")
		// Events without a brand leave the current brand and the title unchanged.
		if (!TextUtils.isEmpty(event.selectedBrand)) {
			currentBrand = event.selectedBrand
			postPageTitle()
			materialsModel.loadMaterials(currentBrand!!)
		}
	}
	
	companion object
	
}
