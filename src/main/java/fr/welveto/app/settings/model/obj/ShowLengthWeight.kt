/*
 * Lists the ways length and weight can be shown; settings store the ordinal, and getValues returns
 * the label array whose positions the settings screen treats as ordinals.
 */
package fr.welveto.app.settings.model.obj

import android.content.Context
import com.printing3d.spoolsmanager.R

enum class ShowLengthWeight {
    BOTH,
    ONLY_LENGTH,
    ONLY_WEIGHT;

    companion object {
        fun getValues(context: Context): Array<String> {
            val values = context.resources.getStringArray(R.array.show_length_weight)
            return values
        }
    }
}
