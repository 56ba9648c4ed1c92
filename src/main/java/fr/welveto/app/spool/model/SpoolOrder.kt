/*
 * Sorts spool lists in place by one of seven orderings that a user picks from a list of text
 * labels. Each constant maps to a string resource through label, and getLabels turns those into
 * text in declaration order. order applies the chosen comparator to plain spools. orderWrappers
 * does the same to wrapped spools and then regroups them by wrapper type. Most comparators fall
 * back to ascending name, so ties come out in a fixed order.
 */
package fr.welveto.app.spool.model

import android.content.Context

import androidx.annotation.StringRes

import com.printing3d.spoolsmanager.R

import fr.welveto.app.material.model.Material

enum class SpoolOrder {
    NAME_ASCENDING,
    NAME_DESCENDING,
    MANUFACTURER,
    DIAMETER,
    ATTACHED_FIRST,
    REMAINING_AMOUNT,
    MATERIAL;
    val label: Int
        @StringRes get() = when (this) {
            NAME_ASCENDING -> R.string.spools_order_by_name_asc
            NAME_DESCENDING -> R.string.spools_order_by_name_desc
            MANUFACTURER -> R.string.spools_order_by_manufacturer
            DIAMETER -> R.string.spools_order_by_diameter
            ATTACHED_FIRST -> R.string.spools_order_by_attached_first
            REMAINING_AMOUNT -> R.string.spools_order_by_remaining_amount
            MATERIAL -> R.string.spools_order_by_material
        }

    /**
     * Sorts the list in place; the else branch is reached only by MATERIAL, since every other
     * constant is matched above.
     */
    fun order(spools: ArrayList<SpoolModel>) {
        spools.sortWith(Comparator<SpoolModel> { o1, o2 ->
            when (this) {
                NAME_ASCENDING -> sortByNameAsc(o1, o2)
                NAME_DESCENDING -> sortByNameDesc(o1, o2)
                MANUFACTURER -> sortByManufacturer(o1, o2)
                DIAMETER -> sortByDiameter(o1, o2)
                ATTACHED_FIRST -> sortByAttachedFirst(o1, o2)
                REMAINING_AMOUNT -> sortByRemainingAmount(o1, o2)
                else -> sortByMaterial(o1, o2)
            }
        })
    }

    fun orderWrappers(spools: ArrayList<SpoolModelWrapper>) {
        spools.sortWith(Comparator<SpoolModelWrapper> { w1, w2 ->
            when (this) {
                NAME_ASCENDING -> sortByNameAsc(w1.spoolModel, w2.spoolModel)
                NAME_DESCENDING -> sortByNameDesc(w1.spoolModel, w2.spoolModel)
                MANUFACTURER -> sortByManufacturer(w1.spoolModel, w2.spoolModel)
                DIAMETER -> sortByDiameter(w1.spoolModel, w2.spoolModel)
                ATTACHED_FIRST -> sortByAttachedFirst(w1.spoolModel, w2.spoolModel)
                REMAINING_AMOUNT -> sortByRemainingAmount(w1.spoolModel, w2.spoolModel)
                else -> sortByMaterial(w1.spoolModel, w2.spoolModel)
            }
        })
        // This second sort runs on the list already ordered by the first one and is stable, so
        // spools keep that order within each type group, and SUGGESTED wrappers come before OTHER
        // ones.
        spools.sortWith(Comparator { w1, w2 -> return@Comparator w1.type.ordinal - w2.type.ordinal })
    }

    /**
     * Groups spools by the ordinal of their Material constant, then by diameter, then by remaining
     * length from shortest to longest, then by name.
     */
    private fun sortByMaterial(o1: SpoolModel, o2: SpoolModel): Int {
        val material1 = Material.getByKey(o1.material?.material)
        val material2 = Material.getByKey(o2.material?.material)
        val amount1 = o1.getRemainingLength()
        val amount2 = o2.getRemainingLength()
        return if (material1 != material2) {
            material1.ordinal - material2.ordinal
        } else if (o1.diameter != o2.diameter) {
            (o1.diameter * 100 - o2.diameter * 100).toInt()
        } else if (amount1 != amount2) {
            amount1.compareTo(amount2)
        } else {
            sortByNameAsc(o1, o2)
        }
    }

    /**
     * Diameters are scaled by 100 before truncation, so 1.75 against 2.85 gives 175 - 285 = -110
     * and the thinner spool comes first; equal diameters fall back to name.
     */
    private fun sortByDiameter(o1: SpoolModel, o2: SpoolModel): Int {
        return if (o1.diameter == o2.diameter) {
            sortByNameAsc(o1, o2)
        } else {
            (o1.diameter * 100 - o2.diameter * 100).toInt()
        }
    }

    private fun sortByManufacturer(o1: SpoolModel, o2: SpoolModel): Int {
        return o1.manufacturer.compareTo(o2.manufacturer)
    }

    /**
     * A printerId of -1 sorts after any id of zero or more. Two attached spools order by id, so 3
     * against 5 gives -2 and id 3 comes first; equal ids fall back to name.
     */
    private fun sortByAttachedFirst(o1: SpoolModel, o2: SpoolModel): Int {
        return if (o1.printerId == -1L && o2.printerId >= 0) {
            1
        } else if (o1.printerId >= 0 && o2.printerId == -1L) {
            -1
        } else if (o1.printerId != o2.printerId) {
            (o1.printerId - o2.printerId).toInt()
        } else {
            sortByNameAsc(o1, o2)
        }
    }

    private fun sortByNameAsc(o1: SpoolModel, o2: SpoolModel): Int {
        return o1.name.compareTo(o2.name)
    }

    private fun sortByNameDesc(o1: SpoolModel, o2: SpoolModel): Int {
        // Negates the ascending comparison so names run from Z to A.
        return -o1.name.compareTo(o2.name)
    }

    private fun sortByRemainingAmount(o1: SpoolModel, o2: SpoolModel): Int {
        val amount1 = o1.getRemainingLength()
        val amount2 = o2.getRemainingLength()
        return if (amount1 != amount2) {
            amount1.compareTo(amount2)
        } else {
            sortByNameAsc(o1, o2)
        }
    }

    companion object {

        /**
         * Position i in the returned list holds the label of values()[i], so a selected index maps
         * straight back to its constant.
         */
        fun getLabels(context: Context): List<String> {
            val labels = ArrayList<String>()
            for (order in values()) {
                labels.add(context.getString(order.label))
            }
            return labels
        }
    }
}
