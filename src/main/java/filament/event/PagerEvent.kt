/*
 * Holds a pager page index with an optional brand and material; matchesPage compares only the
 * index.
 */
package filament.event;

data class FDPagerEvent(
        val pageIndex: Int,
        val selectedBrand: String? = null,
        val selectedMaterial: String? = null
) {
    fun matchesPage(page: Int) = page == pageIndex

    companion object
}
