/*
 * Shows the user's materials as a grid, backed by a MaterialListViewModel that the base view
 * supplies as viewModel. On attach it builds the RecyclerView and adapter, wires pull-to-refresh
 * and scroll tracking, and then observes four LiveData streams bound to
 * MessageApplication.activity; on detach it removes those observers and the scroll listeners.
 * Loading updates swap the progress bar and the list container. Each material list is reversed by
 * the view model and passed to the adapter through a DiffUtil pass or a full refresh. Both the add
 * view emitted by fabView and item taps open the edit-material screen for a result.
 */
package fr.welveto.app.material.view

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.printing3d.spoolsmanager.R
import fr.welveto.app.base.intent.IntentFactory
import app.material.diff.MaterialDiffCallback
import fr.welveto.app.material.model.MaterialModel
import fr.welveto.app.material.view.adapter.MaterialAdapter
import fr.welveto.app.material.view.listener.MaterialActionListener
import app.material.viewmodel.MaterialListViewModel as MaterialsViewGroupModel
import app.message.MessageApplication
import app.ui.BaseScreen as BaseViewModel
import app.util.Logger
import fr.welveto.core.view.ConstraintBaseView

class MaterialsViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintBaseView(context, attrs, defStyleAttr) {

    /**
     * Set only in setupRecyclerView; applyMaterials dereferences it, so the recycler must be set
     * up before any observer can deliver.
     */
    private lateinit var adapter: MaterialAdapter

    private fun setupListeners() {
        // The reload result arrives through the observers below, whose setLoading call stops this
        // spinner.
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener { materialsViewModel.loadMaterials() }
        findViewById<RecyclerView>(R.id.rcv_materials).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down reports that the list is not at the top; a dy of zero or less,
                // such as the 0 reported after a layout pass, reports top.
                if (dy > 0) {
                    setTopOfList(false)
                } else if (dy <= 0) {
                    setTopOfList(true)
                }
            }
        })
    }

    private fun observeViewModel() {
        // Observers are tied to the current activity's lifecycle, so an activity must be set
        // whenever this view is attached, or the `!!` throws.
        materialsViewModel.loading.observe(MessageApplication.activity!!, Observer<Boolean> { this.setLoading(it) })
        materialsViewModel.materials.observe(MessageApplication.activity!!, Observer<List<MaterialModel>> { this.applyMaterials(it) })
        // A non-null view starts the add flow and is used as the origin of the opening animation;
        // null emissions are ignored.
        materialsViewModel.fabView.observe(MessageApplication.activity!!, Observer<View> {
            if (it != null) {
                onAddMaterial(it)
            }
        })
        // Unlike the materials stream, this one also hides the loading indicator before applying
        // the list.
        materialsViewModel.materialsLiveData.observe(MessageApplication.activity!!, Observer<List<MaterialModel>> {
            setLoading(false)
            applyMaterials(it)
        })
    }

    /**
     * A null value counts as not loading. Any loading update also stops an active pull-to-refresh
     * spinner.
     */
    private fun setLoading(loading: Boolean?) {
        if (findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
        }
        findViewById<ContentLoadingProgressBar>(R.id.pb_content_loading).visibility = if (loading == true) View.VISIBLE else View.GONE
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).visibility = if (loading == true) View.GONE else View.VISIBLE
    }

    private fun applyMaterials(it: List<MaterialModel>?) {
        Logger.logInfo("MaterialsViewGroup", "onMaterials: " + it)
        // A null or empty list shows the empty card and leaves the adapter's previous items
        // untouched.
        if (it?.isNotEmpty() == true) {
            findViewById<ConstraintLayout>(R.id.cardview_empty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rcv_materials).visibility = View.VISIBLE
            val materials = materialsViewModel.reversedMaterials(it)
            // The diff is only used when the adapter already holds items. The first fill, or a
            // fill after an empty list, replaces everything with notifyDataSetChanged. The diff
            // compares the old list with the new one before the adapter's list is swapped.
            if (adapter.materials != null && adapter.materials?.isNotEmpty() == true && materials != null) {
                val diffCallback = MaterialDiffCallback(adapter.materials!!, materials)
                val diffResult = DiffUtil.calculateDiff(diffCallback)
                diffResult.dispatchUpdatesTo(adapter)
                adapter.materials = materials
            } else {
                adapter.materials = materials
                adapter.notifyDataSetChanged()
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cardview_empty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcv_materials).visibility = View.GONE
        }
    }

    private fun setupRecyclerView() {
        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        val spanCount = context.resources.getInteger(R.integer.config_materials_column_materials)
        findViewById<RecyclerView>(R.id.rcv_materials).layoutManager = GridLayoutManager(context, spanCount)
        // The adapter starts empty. A tapped item opens the edit screen with that material and its
        // position.
        adapter = MaterialAdapter(context, ArrayList(0), object : MaterialActionListener {
            override fun onMaterialAction(view: View, material: MaterialModel, index: Int) {
                this@MaterialsViewGroup.launchAddMaterial(view, material, index)
            }
        })
        findViewById<RecyclerView>(R.id.rcv_materials).adapter = adapter
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setProgressBackgroundColorSchemeResource(R.color.colorOuterSpace)
    }

    private fun onAddMaterial(view: View) {
        Logger.logInfo("MaterialsViewGroup", "onAddMaterial")
        launchAddMaterial(view, null, null)
    }

    private fun launchAddMaterial(view: View, material: MaterialModel?, index: Int?) {
        // The haptic feedback fires even when there is no activity, in which case nothing is
        // launched.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        val activity = MessageApplication.activity ?: return
        val intent = IntentFactory.createEditMaterialIntent(
                context,
                material,
                index
        )
        // The result comes back to the activity with request code 6454. The scale-up animation
        // grows from the full bounds of the tapped view.
        ActivityCompat.startActivityForResult(
                activity,
                intent,
                6454,
                ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height).toBundle()
        )
    }

    private fun setTopOfList(topOfList: Boolean) {
        materialsViewModel.onScrollChanged(topOfList)
    }

    /**
     * Removes the observers bound to the activity held at detach time, which matches
     * observeViewModel only while that reference is unchanged.
     */
    private fun unobserveViewModel() {
        val activity = MessageApplication.activity!!
        materialsViewModel.loading.removeObservers(activity)
        materialsViewModel.materials.removeObservers(activity)
        materialsViewModel.fabView.removeObservers(activity)
        materialsViewModel.materialsLiveData.removeObservers(activity)
    }

    override fun getConstraintModelClass(): Class<out BaseViewModel>? {
        return MaterialsViewGroupModel::class.java
    }

    /**
     * The cast throws if the base view's model is not the class returned by
     * getConstraintModelClass.
     */
    private val materialsViewModel: MaterialsViewGroupModel
        get() = viewModel as MaterialsViewGroupModel

    /**
     * LiveData can deliver its latest value as soon as observe is called, so the adapter must
     * exist before observeViewModel runs.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupRecyclerView()
        setupListeners()
        observeViewModel()
    }

    /**
     * Observers are removed before the base detach logic runs.
     */
    override fun onDetachedFromWindow() {
        unobserveViewModel()
        findViewById<RecyclerView>(R.id.rcv_materials).clearOnScrollListeners()
        super.onDetachedFromWindow()
    }

    companion object
}
