/*
 * Holds the material page's state on the main thread. loadMaterials sets loading and asks the
 * filament directory service for a brand's materials. The list is filled from a GetDataEvent
 * tagged FD_MATERIALS_EVENT. Pager events are passed on only when their index is 1.
 */
package filament.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.network.event.GetDataEvent;

import filament.event.FDPagerEvent;

import fr.welveto.app.corporate.model.FDMaterialsResultModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

class MaterialsViewModel: BaseFilamentViewModel() {

    val materials: MutableLiveData<List<String>?> = MutableLiveData()
    val pageSelection: MutableLiveData<FDPagerEvent?> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageSelectionEvent(event: FDPagerEvent) {
        if (event.matchesPage(1)) {
            // Reset right away so the event is only delivered once
            pageSelection.value = event
            pageSelection.value = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultLoadBrandMaterialsEvent(event: GetDataEvent<FDMaterialsResultModel>) {
        // Cleared for every GetDataEvent delivered here, whatever its tag.
        loading.value = false
        if (event.hasTag("FD_MATERIALS_EVENT")) {
            // Only the first entry of materials is used, so the result is expected to hold at
            // least one. For example, if that entry holds PLA and PETG, the page lists those two.
            materials.value = event.data?.materials?.get(0)?.toMutableList()
        }
    }

    open fun loadMaterials(brand: String) {
        loading.value = true
        components.filamentDirectoryService.loadMaterials(brand)
    }
}
