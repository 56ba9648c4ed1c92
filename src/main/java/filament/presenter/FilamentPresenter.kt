/*
 * Fetches brands, materials and spools from the filament directory server and hands each call to
 * handleCall with a tag. Those tags are the same ones that BrandsViewModel, MaterialsViewModel and
 * SpoolsViewModel check on incoming GetDataEvents. The FilamentLoader methods do not fetch
 * directly. Each one wraps the matching fetch method in a Runnable and queues it on
 * components.executor.
 */
package filament.presenter;

import app.base.BaseService;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.corporate.model.FDBrandsResultModel;
import fr.welveto.app.corporate.model.FDMaterialsResultModel;
import fr.welveto.app.corporate.model.FDSpoolsResultModel;

class FilamentPresenter : BaseService(), FilamentLoader {

    // Falls back to "NC" when no context is available
    private val apiKey
        get() = context?.getString(R.string.config_filament_directory_apikey) ?: "NC"

    /**
     * Gives null when handleCall returns null; otherwise gives that result's data.
     */
    fun fetchMaterials(brand: String): FDMaterialsResultModel?
            = handleCall(directoryServerProvider.server.getMaterials(
                brand, apiKey), "FD_MATERIALS_EVENT")?.data

    fun fetchBrands(): FDBrandsResultModel? = handleCall(directoryServerProvider.server.getBrands(
            apiKey), "FD_BRANDS_EVENT")?.data

    fun fetchSpools(brand: String, material: String): FDSpoolsResultModel?
            = handleCall(directoryServerProvider.server.getSpools(
                brand, material, apiKey), "FD_SPOOLS_EVENT")?.data

    /**
     * Only queues the work and returns nothing; callers learn the outcome from the tagged result
     * event.
     */
    override fun loadBrands() {
        components.executor.execute(0, LoadBrandsTask())
    }

    override fun loadMaterials(brand: String) {
        components.executor.execute(0, LoadMaterialsTask(brand))
    }

    override fun loadSpools(brand: String, material: String) {
        components.executor.execute(0, LoadSpoolsTask(brand, material))
    }

    /**
     * Inner, so run can call the presenter's fetch methods; the fetched value is discarded.
     */
    private inner class LoadBrandsTask() : Runnable {
        override fun run() { fetchBrands() }
    }

    private inner class LoadMaterialsTask(private val brand: String) : Runnable {
        override fun run() { fetchMaterials(brand) }
    }

    private inner class LoadSpoolsTask(private val brand: String,
                                       private val material: String) : Runnable {
        override fun run() { fetchSpools(brand, material) }
    }
}
