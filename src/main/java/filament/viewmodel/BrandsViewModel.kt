/*
 * Holds the brand page's state on the main thread. loadBrands sets loading and asks the filament
 * directory service for brands. The list is filled when a GetDataEvent tagged FD_BRANDS_EVENT
 * comes back. Pager events are passed on only when their index is 0.
 */
package filament.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.network.event.GetDataEvent;

import fr.welveto.app.corporate.model.FDBrandModel;
import fr.welveto.app.corporate.model.FDBrandsResultModel;

import filament.event.FDPagerEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

class BrandsViewModel: BaseFilamentViewModel() {
    val brands: MutableLiveData<List<FDBrandModel>?> = MutableLiveData()
    val pageSelection: MutableLiveData<FDPagerEvent?> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageSelectionEvent(event: FDPagerEvent) {
        if (event.matchesPage(0)) {
            // Reset right away so the event is only delivered once
            pageSelection.value = event
            pageSelection.value = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultLoadBrandsBaseEvent(event: GetDataEvent<FDBrandsResultModel>) {
        // Cleared before the tag check, so any GetDataEvent delivered here clears loading, even
        // one not tagged FD_BRANDS_EVENT.
        loading.value = false
        if (event.hasTag("FD_BRANDS_EVENT")) {
            // Null data or a null brand list gives null; otherwise observers get a new mutable
            // copy.
            brands.value = event.data?.brands?.toMutableList()
        }
    }

    open fun loadBrands() {
        loading.value = true
        components.filamentDirectoryService.loadBrands()
    }
}
