/*
 * Each function walks the list once, skips spools with no material and adds one per-spool value
 * for spools whose material, resolved with getMaterialByKey, equals the requested one. An empty
 * list or no match gives 0f.
 */
package app.spool.material

import fr.welveto.app.material.model.Material
import fr.welveto.app.spool.model.SpoolModel

/** Calculates material‑specific length/price aggregates from a list of spools. */
object SpoolMaterialStats {

    /**
     * Example: matching spools of length 330 and 250, plus one spool with no material, give 580f.
     */
    fun sumLength(spools: List<SpoolModel>, material: Material): Float {
        var total = 0f
        for (spool in spools) {
            if (spool.material == null) continue
            if (spool.material!!.getMaterialByKey() == material) {
                total += spool.getLength()
            }
        }
        return total
    }

    fun sumPrice(spools: List<SpoolModel>, material: Material): Float {
        var total = 0f
        for (spool in spools) {
            if (spool.material == null) continue
            if (spool.material!!.getMaterialByKey() == material) {
                total += spool.price
            }
        }
        return total
    }

    fun sumRemainingLength(spools: List<SpoolModel>, material: Material): Float {
        var total = 0f
        for (spool in spools) {
            if (spool.material == null) continue
            if (spool.material!!.getMaterialByKey() == material) {
                total += spool.getRemainingLength()
            }
        }
        return total
    }

    fun sumRemainingPrice(spools: List<SpoolModel>, material: Material): Float {
        var total = 0f
        for (spool in spools) {
            if (spool.material == null) continue
            if (spool.material!!.getMaterialByKey() == material) {
                total += spool.getRemainingPrice()
            }
        }
        return total
    }
}
