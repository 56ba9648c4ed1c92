/*
 * Shows spool statistics in a scroll view of cards, with a loading bar and an empty-state card as
 * alternatives. Attaching sets up the scroll listener, shows the loader and subscribes to two
 * LiveData streams of the StatsViewGroupModel, using the recorded activity as lifecycle owner.
 * Detaching removes those observers. Spools from getSpools go through onLiveSpools to the model's
 * refreshSpools, while getMutableSpools drives onSpools, which swaps the loader for either the
 * filled cards or the empty card. Scroll direction is forwarded to the model as a toolbar
 * show/hide event.
 */
package fr.welveto.app.stats.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import app.ids.ResourceIds
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.stats.view.card.impl.LengthStatsCardView
import fr.welveto.app.stats.view.card.impl.PriceStatsCardView
import app.spool.ui.StatsViewGroupModel
import app.message.MessageApplication
import app.ui.BaseScreen as BaseViewModel
import app.util.Logger
import fr.welveto.core.view.ConstraintBaseView

class StatsViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintBaseView(context, attrs, defStyleAttr) {

    /**
     * The loader is shown before observing, so a value delivered as soon as observe is called
     * replaces it rather than being hidden by a later setLoading(true).
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Setup layout
        setupViews()
        // Setup scroll listener
        setupScrollListener()

        // Show progress bar
        setLoading(true)

        // Observe spools
        observeViewModel()
    }

    /**
     * Observers are tied to the activity's lifecycle, which outlives this view, so the
     * getMutableSpools() and getSpools() ones are removed here explicitly.
     */
    override fun onDetachedFromWindow() {
        // Stop observing
        unobserveViewModel()

        super.onDetachedFromWindow()
    }

    /**
     * getStatsModel casts viewModel to StatsViewGroupModel, and that cast fails at run time unless
     * viewModel is of this class.
     */
    override fun getConstraintModelClass(): Class<BaseViewModel>? {
        return StatsViewGroupModel::class.java as Class<BaseViewModel>
    }

    private fun setupViews() {

    }

    private fun setupScrollListener() {
        // Listen to scroll events
        findViewById<NestedScrollView>(ResourceIds.scv_stats).setOnScrollChangeListener(
            { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                // Whether the view is scrolling down or up
                val dy = scrollY - oldScrollY
                // dy is the change in vertical offset: scrolling from 250 to 300 gives 50 and
                // posts false, so the toolbar is hidden. Any zero or negative change posts true.
                if (dy > 0) {
                    // Scrolling down
                    updateScrollState(false)
                } else if (dy <= 0) {
                    // Scrolling up
                    updateScrollState(true)
                }
            })
    }

    private fun observeViewModel() {
        // Throws if no activity is recorded.
        val activity = MessageApplication.activity!!

        // Mutable spools go straight to onSpools, while spools from getSpools pass through
        // onLiveSpools first.
        getStatsModel().getMutableSpools().observe(activity, this::onSpools)
        getStatsModel().getSpools().observe(activity, this::onLiveSpools)
    }

    private fun unobserveViewModel() {
        val activity = MessageApplication.activity!!

        // removeObservers(activity) drops every observer registered with that owner on these two
        // LiveData, not only this view's.
        getStatsModel().getMutableSpools().removeObservers(activity)
        getStatsModel().getSpools().removeObservers(activity)
    }

    /**
     * A null argument counts as false. After this call the loader and the scroll view always have
     * opposite visibility.
     */
    private fun setLoading(showLoading: Boolean?) {
        // Show loader
        val loader =
            findViewById<ContentLoadingProgressBar>(ResourceIds.pb_content_loading)
        loader.visibility = if (showLoading == true) VISIBLE else GONE
        // Hide scroll view
        findViewById<NestedScrollView>(ResourceIds.scv_stats).visibility =
            if (showLoading == true) GONE else VISIBLE
    }

    private fun onLiveSpools(spools: MutableList<SpoolModel?>?) {
        Logger.logInfo(TAG, "onLiveSpools: $spools")

        // A null or empty list skips the model and shows the empty state directly through
        // onSpools(null).
        if (spools != null && spools.isNotEmpty()) {
            // Refresh the spools
            getStatsModel().refreshSpools(spools)
        } else {
            // No spools
            onSpools(null)
        }
    }

    private fun updateScrollState(showToolbar: Boolean) {
        getStatsModel().postScrollEvent(showToolbar)
    }

    private fun onSpools(spools: MutableList<SpoolModel?>?) {
        Logger.logInfo(TAG, "onSpools: $spools")

        // Reset loading
        setLoading(false)

        if (spools != null && spools.isNotEmpty()) {
            findViewById<ConstraintLayout>(ResourceIds.cardview_empty).visibility = GONE
            // Set the list length & price
            findViewById<LengthStatsCardView>(ResourceIds.cdv_stats_materials)!!.showSpools(spools)
            findViewById<PriceStatsCardView>(ResourceIds.cdv_stats_price)!!.showSpools(spools)
        } else {
            // Reset loading
            setLoading(false)

            // The scroll view has to be hidden after setLoading(false), which made it visible, so
            // that only the empty card remains.
            findViewById<ConstraintLayout>(ResourceIds.cardview_empty).visibility = VISIBLE
            findViewById<NestedScrollView>(ResourceIds.scv_stats).visibility = GONE
        }
    }

    private fun getStatsModel(): StatsViewGroupModel {
        return viewModel as StatsViewGroupModel
    }

    companion object {
        private val TAG: String = StatsViewGroup::class.java.getSimpleName()
    }
}
