/*
 * Keeps a search text and turns shop model lists into filtered, sorted results for observers. A
 * caller-supplied ValueEventListener is registered with shopService through attachListener, and
 * lists passed to postResults are handed to a FilterRunnable on components.executor. The runnable
 * reads the current searchText, keeps the models whose name or description match it, sorts them
 * and posts them to results. The search text arrives as SearchEvent on the main thread.
 */
package app.shop.search

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.event.ScrollEvent
import app.event.SearchEvent
import app.ui.BaseScreen as BaseViewModel
import com.google.firebase.database.ValueEventListener
import fr.welveto.app.shop.model.ShopModel
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopSearchViewModel : BaseViewModel() {

    val loading = MutableLiveData<Boolean>()
    val searchText = MutableLiveData<String?>()
    val results = MutableLiveData<List<ShopModel>?>()

    /**
     * loading is raised before registering, so observers see it before any listener callback;
     * detachListener must receive the same listener object to remove it.
     */
    fun attachListener(listener: ValueEventListener) {
        loading.setValue(true)
        components.shopService.addListener(listener)
    }

    fun detachListener(listener: ValueEventListener) {
        components.shopService.removeListener(listener)
    }

    fun postResults(models: List<ShopModel>?) {
        components.executor.execute(0, FilterRunnable(models))
    }

    fun postScrollEvent(scrolledUp: Boolean) {
        EventBus.getDefault().post(ScrollEvent(if(scrolledUp) "scrolledUp" else "scrolledDown"))
    }

    override fun onCleared() {
        searchText.setValue(null)
        super.onCleared()
    }

    /**
     * MAIN delivery matters because setValue on LiveData must run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActionSearchEvent(event: SearchEvent) {
        setSearchText(event.text)
    }

    private fun setSearchText(searchText: String?) {
        this@ShopSearchViewModel.searchText.setValue(searchText)
    }

    /**
     * Case folding follows the device default locale.
     */
    private fun normalize(string: String): String {
        return string.toLowerCase(Locale.getDefault())
    }

    // Filters the models by the current search text (name or description) and posts the sorted result
    private inner class FilterRunnable(private val models: List<ShopModel>?): Runnable {

        override fun run() {

            val searchText = searchText.getValue()?.let { normalize(it) }

            // A null or empty query, or null models, takes the else branch: a sorted copy of every
            // model, or null when models is null.
            if (models != null && !TextUtils.isEmpty(searchText)) {

                val models2 = mutableListOf<ShopModel>()

                for (model in models) {
                    // A null name or description counts as no match; for the query "Bio" the
                    // lowercased name "organic bio shop" matches.
                    val name = model.name?.let { normalize(it) }?.contains(searchText!!) ?: false
                    val description = model.description?.let { normalize(it) }?.contains(searchText!!) ?: false
                    if(name || description) {
                        models2.add(model)
                    }
                }

                models2.sort()

                results.postValue(models2)
            } else {
                // Copying first keeps the caller's list in its original order.
                val models2 = models?.toMutableList()
                models2?.sort()
                results.postValue(models2)
            }
        }
    }
}
