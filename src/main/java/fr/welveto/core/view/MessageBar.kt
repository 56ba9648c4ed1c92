package fr.welveto.core.view

import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.printing3d.spoolsmanager.R

/**
 * Builds the app's snackbars. [type] -1 is an error that stays until dismissed, 0 a plain message
 * shown long, 1 a success shown short, or long when [duration] is -1.
 */
object MessageBar {

    fun make(view: View, message: String, duration: Int, type: Int): Snackbar {
        val length = when {
            type == -1 -> Snackbar.LENGTH_INDEFINITE
            type == 0 || duration == -1 -> Snackbar.LENGTH_LONG
            else -> Snackbar.LENGTH_SHORT
        }
        val color = when (type) {
            -1 -> R.color.colorRuby
            1 -> R.color.colorPistachio
            else -> R.color.colorOuterSpace
        }
        val snackbar = Snackbar.make(view, message, length)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(view.context, color))
        return snackbar
    }
}
