/*
 * A pager page that lists brands from BrandsViewModel, with pull-to-refresh. On attach it builds
 * the adapter, hooks the scroll and refresh listeners, subscribes to the loading, brands and
 * page-selection LiveData with the current activity as owner, then requests brands. Detaching
 * drops those subscriptions. The loading state swaps a progress bar for the list, an empty brand
 * list swaps in an empty card, and tapping a brand posts a pager event on the default EventBus.
 */
package fr.welveto.app.corporate.view

import android.content.Context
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
import app.message.MessageApplication
import app.ui.BaseScreen as BaseViewModel
import app.util.Logger
import filament.event.FDPagerEvent as PagerEvent
import filament.viewmodel.BrandsViewModel
import fr.welveto.app.corporate.model.FDBrandModel
import fr.welveto.app.corporate.view.adapter.BrandAdapter
import fr.welveto.app.corporate.view.listener.BrandListener

import org.greenrobot.eventbus.EventBus

internal class FDBrandsViewGroup : BasePageView {

    /**
     * Built again on each attach, before the observers that call setBrands on it are registered.
     */
    private lateinit var adapter: BrandAdapter

    /**
     * Throws ClassCastException if the inherited viewModel is any other type.
     */
    private val brandViewModel: BrandsViewModel
        get() = viewModel as BrandsViewModel

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    private fun observeViewModel() {
        // Observers are bound to the application's current activity rather than this view, and the
        // !! throws if no activity is set.
        val activity = MessageApplication.activity!!
        brandViewModel.loading.observe(activity, ::onLoadingChanged)
        brandViewModel.brands.observe(activity, ::onBrandsChanged)
        brandViewModel.pageSelection.observe(activity, ::onPagerEventReceived)
    }

    private fun setupRecyclerView() {
        val rcvBrands = findViewById<RecyclerView>(ResourceIds.rcv_brands).apply {
            layoutManager = LinearLayoutManager(this@FDBrandsViewGroup.context)
        }
        adapter = BrandAdapter(context,
                arrayListOf(),
                object : BrandListener {
                    override fun onBrandClick(view: View, brand: FDBrandModel) {
                        onBrandSelection(view, brand)
                    }
                })

        rcvBrands.adapter = adapter
        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).setProgressBackgroundColorSchemeResource(R.color.colorOuterSpace)
    }

    private fun onBrandSelection(view: View, brand: FDBrandModel) {
        Logger.logInfo(TAG, "onBrandSelection: $brand")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        // The tap leaves this view only as this event on the default bus.
        EventBus.getDefault().post(PagerEvent(1, brand.brand))
    }

    private fun onBrandsChanged(brands: List<FDBrandModel>?) {
        Logger.logInfo(TAG, "onBrandsReceived: $brands")

        // A null or empty list shows the empty card and hides the list, and the adapter keeps
        // whatever it last held.
        if (brands.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(ResourceIds.cardview_empty).visibility = View.VISIBLE
            findViewById<RecyclerView>(ResourceIds.rcv_brands).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(ResourceIds.cardview_empty).visibility = View.GONE
            findViewById<RecyclerView>(ResourceIds.rcv_brands).visibility = View.VISIBLE
            adapter.setBrands(brands)
            // Redraws every row, because the adapter is not told which items changed.
            adapter.notifyDataSetChanged()
        }
    }

    private fun onLoadingChanged(loading: Boolean?) {
        // Any loading update ends a pull-to-refresh spinner.
        if (findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isRefreshing) {
            findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isRefreshing = false
        }

        // True shows the progress bar and hides the whole swipe container, while false or null
        // does the reverse.
        findViewById<ContentLoadingProgressBar>(ResourceIds.pb_content_loading).visibility = if (loading == true) View.VISIBLE else View.GONE
        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).visibility = if (loading == true) View.GONE else View.VISIBLE
    }

    private fun onPagerEventReceived(event: PagerEvent?) {
        // Null values are ignored, and only real events refresh the title.
        event?.apply { onPagerEvent(this) }
    }

    private fun onPagerEvent(event: PagerEvent) {
        Logger.logInfo(TAG, "onPagerEvent: $event")
        postPageTitle()
    }

    private fun unobserveViewModel() {
        val activity = MessageApplication.activity!!
        brandViewModel.pageSelection.removeObservers(activity)
        brandViewModel.loading.removeObservers(activity)
        brandViewModel.brands.removeObservers(activity)
    }

    override fun setActionVisible(onUp: Boolean) {
        brandViewModel.postScroll(onUp)
    }

    override fun getPageTitle(): String {
        return context.getString(R.string.activity_fd_select_spool_title)
    }

    override fun getRecyclerView(): RecyclerView {
        return findViewById<RecyclerView>(ResourceIds.rcv_brands)!!
    }

    @Suppress("UNCHECKED_CAST")
    override fun getConstraintModelClass(): Class<BaseViewModel>? {
        // The cast is unchecked, so nothing here verifies the type against BaseViewModel.
        return BrandsViewModel::class.java as Class<BaseViewModel>
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The adapter and swipe container must exist before observing, because LiveData may
        // deliver its cached values at once. loadBrands runs last.
        setupRecyclerView()
        setupScrollListener()
        observeViewModel()

        brandViewModel.loadBrands()
    }

    override fun onDetachedFromWindow() {
        // Each attach registers new method-reference observers, so without this removal they would
        // pile up on the activity across reattaches.
        unobserveViewModel()
        super.onDetachedFromWindow()
    }

    override fun setupScrollListener() {
        super.setupScrollListener()
        // Pull-to-refresh reloads brands, and onLoadingChanged later clears the spinner.
        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).setOnRefreshListener { brandViewModel.loadBrands() }
    }

    companion object {
        private const val TAG = "FDBrandsViewGroup"
    }
}
