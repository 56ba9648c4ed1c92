package filament.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.network.event.GetDataEvent;

import filament.event.FDPagerEvent;

import fr.welveto.app.corporate.model.FDSpoolModel;
import fr.welveto.app.corporate.model.FDSpoolsResultModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the spool page's state on the main thread. loadSpools sets loading and asks the filament
 * directory service for the spools of a brand and material. The list is filled from a GetDataEvent
 * tagged FD_SPOOLS_EVENT. Pager events are passed on only when their index is 2.
 */
class SpoolsViewModel: BaseFilamentViewModel() {
    val spools: MutableLiveData<List<FDSpoolModel>?> = MutableLiveData()
    val pageSelection: MutableLiveData<FDPagerEvent?> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageSelectionEvent(event: FDPagerEvent) {
        if (event.matchesPage(2)) {
            // Reset right away so the event is only delivered once
            pageSelection.value = event
            pageSelection.value = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultLoadSpoolsEvent(event: GetDataEvent<FDSpoolsResultModel>) {
        // Cleared for every GetDataEvent delivered here, even one tagged for brands or materials.
        loading.value = false
        if (event.hasTag("FD_SPOOLS_EVENT")) {
            // Assigned as returned, without the mutable copy the brand and material models make.
            spools.value = event.data?.spools
        }
    }

    open fun loadSpools(brand: String, material: String) {
        loading.value = true
        components.filamentDirectoryService.loadSpools(brand, material)
    }
}
