/*
 * Shows a list of shops read from a Firebase Realtime Database listener in a RecyclerView, with a
 * loading bar and an empty card. When attached, the view builds the list, creates its listeners,
 * then observes the view model's LiveData and hands the database listener to it. Data goes from
 * onDataChange or onCancelled to onShopsReceived, which posts it as results; the results observer
 * then calls updateShopList, which fills the adapter. A search-text change posts the cached shops
 * again. When detached, the view takes down all of this before the parent does.
 */
package fr.welveto.app.shop.view

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.printing3d.spoolsmanager.R
import fr.welveto.app.base.intent.IntentFactory
import fr.welveto.app.shop.model.ShopModel
import fr.welveto.app.shop.model.ShopsModel
import app.shop.adapter.ShopDiffCallback
import fr.welveto.app.shop.view.adapter.ShopListAdapter
import fr.welveto.app.shop.view.listener.ShopItemListener
import app.shop.search.ShopSearchViewModel as ShopViewGroupModel
import app.message.MessageApplication
import app.error.BaseError
import app.util.Logger
import fr.welveto.core.view.ConstraintBaseView
import app.ui.BaseScreen as BaseViewModel

class ShopViewGroup @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintBaseView(context, attrs, defStyleAttr) {

    /**
     * Created in setupListeners and passed to the view model on attach and detach, so
     * setupListeners must run before subscribeToLiveData or removeListeners.
     */
    private lateinit var shopsListener: ValueEventListener
    /**
     * Last list from the database, or null after a cancel or an empty snapshot; searchInShops
     * posts it again.
     */
    private var shops: List<ShopModel>? = null
    /**
     * Set in setupRecyclerView, which must run before any results reach updateShopList.
     */
    private lateinit var adapter: ShopListAdapter

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The RecyclerView goes first because a LiveData that already holds a value calls its
        // observer as soon as it is observed, and that observer uses the adapter.
        setupRecyclerView()
        setupListeners()
        subscribeToLiveData()
    }

    override fun onDetachedFromWindow() {
        // Removing the listeners before super runs keeps database callbacks and observers from
        // reaching a view that is already detached.
        removeListeners()
        super.onDetachedFromWindow()
    }

    override fun getConstraintModelClass(): Class<BaseViewModel>? {
        // The cast only changes the generic type, so the view model class is handed to the base
        // view as BaseViewModel.
        return ShopViewGroupModel::class.java as Class<BaseViewModel>
    }

    private fun getShopViewModel(): ShopViewGroupModel {
        return viewModel as ShopViewGroupModel
    }

    private fun removeListeners() {
        val activity = MessageApplication.activity!!
        getShopViewModel().detachListener(shopsListener)
        // removeObservers(activity) removes every observer tied to that activity on each LiveData,
        // not only the ones this view added.
        getShopViewModel().results.removeObservers(activity)
        getShopViewModel().searchText.removeObservers(activity)
        getShopViewModel().loading.removeObservers(activity)
        findViewById<RecyclerView>(R.id.rcv_shops).clearOnScrollListeners()
    }

    private fun setupListeners() {
        shopsListener = object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Logger.logInfo(TAG, "getCloudShopsAsync.cloud shops cancelled: $error")
                getShopViewModel().showErrorSnackbar(BaseError.fromMessage(error.message))
                // On a cancel the cache is cleared and null is posted, so updateShopList shows the
                // empty card next to the error snackbar.
                shops = null
                onShopsReceived(shops)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                // getValue returns null for a missing node, and shops then becomes null as well.
                val shopDocuments = snapshot.getValue(ShopsModel::class.java)
                Logger.logInfo(TAG, "getCloudShopsAsync.read cloud shops: $shopDocuments")
                shops = shopDocuments?.shops
                onShopsReceived(shops)
            }
        }

        findViewById<RecyclerView>(R.id.rcv_shops).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down leaves the top of the list
                if (dy > 0) {
                    // Every dy of zero or less, including the zero sent after a layout pass,
                    // reports the list as at the top.
                    setTopOfList(false)
                } else if (dy <= 0) {
                    setTopOfList(true)
                }
            }
        })
    }

    private fun subscribeToLiveData() {
        val activity = MessageApplication.activity!!
        getShopViewModel().loading.observe(activity) { loading -> showLoading(loading) }
        getShopViewModel().results.observe(activity) { shops -> updateShopList(shops) }
        // The query is only logged; the cached shops are posted again as they are.
        getShopViewModel().searchText.observe(activity) { query -> searchInShops(query) }
        // The database listener is attached last, after all three observers are in place.
        getShopViewModel().attachListener(shopsListener)
    }

    private fun setupRecyclerView() {
        with(findViewById<RecyclerView>(R.id.rcv_shops)) {
            layoutManager = LinearLayoutManager(this@ShopViewGroup.context)
            // The adapter starts with an empty list and is also kept in the field for
            // updateShopList.
            adapter = ShopListAdapter(this@ShopViewGroup.context,
                    ArrayList(0),
                    object : ShopItemListener {
                        override fun onShopClick(view: View, shop: ShopModel, position: Int) {
                            handleShopClick(view, shop)
                        }
                    }).also { this@ShopViewGroup.adapter = it }
        }
    }

    private fun showLoading(loading: Boolean?) {
        // A null loading value counts as false, which shows the list and hides the bar.
        findViewById<ContentLoadingProgressBar>(R.id.pb_content_loading).visibility = if (loading == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<RecyclerView>(R.id.rcv_shops).visibility = if (loading == true) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun setTopOfList(topOfList: Boolean) {
        getShopViewModel().postScrollEvent(topOfList)
    }

    private fun searchInShops(query: String?) {
        Logger.logInfo(TAG, "onSearchInShops: $query")
        getShopViewModel().postResults(shops)
    }

    private fun handleShopClick(view: View, shop: ShopModel) {
        Logger.logInfo(TAG, "onShop: $shop")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        val activity = MessageApplication.activity ?: return
        // The new screen scales up from the clicked view's own bounds, from 0,0 to its width and
        // height.
        val options = ActivityOptionsCompat.makeScaleUpAnimation(
                view,
                0,
                0,
                view.width,
                view.height)
        ContextCompat.startActivity(
                activity,
                IntentFactory.createViewUrlIntent(shop.shopUrl.orEmpty()),
                options.toBundle())
    }

    private fun updateShopList(shops: List<ShopModel>?) {
        Logger.logInfo(TAG, "onShopsOrderedAndFiltered: $shops")
        // postValue sets the flag later on the main thread, so the bar hides after this update,
        // not during it.
        getShopViewModel().loading.postValue(false)
        // Null and empty lists both show the empty card.
        if (shops.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(R.id.cardview_empty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcv_shops).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.cardview_empty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rcv_shops).visibility = View.VISIBLE
            // With earlier items, for example 3 shops replaced by 5, DiffUtil compares the old and
            // new lists and sends item changes to the adapter; with no earlier items, the list is
            // set and fully redrawn.
            if (adapter.shops != null && !adapter.shops.isNullOrEmpty()) {
                val shopDiffCallback = ShopDiffCallback(adapter.shops!!, shops)
                val diffResult = DiffUtil.calculateDiff(shopDiffCallback)
                diffResult.dispatchUpdatesTo(adapter)
                adapter.shops = shops
            } else {
                adapter.shops = shops
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun onShopsReceived(shops: List<ShopModel>?) {
        Logger.logInfo(TAG, "onShopsReceived: $shops")
        // The list goes through the view model's results instead of straight to the adapter, so
        // database data and search updates follow one path.
        getShopViewModel().postResults(shops)
    }

    companion object {
        private const val TAG = "ShopViewGroup"
    }
}
