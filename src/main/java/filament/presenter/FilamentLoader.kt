/*
 * Contract for starting brand, material and spool loads; FilamentPresenter queues each one on an
 * executor.
 */
package filament.presenter;

interface FilamentLoader {
    fun loadBrands()
    fun loadMaterials(brand: String)
    fun loadSpools(brand: String, material: String)
}
