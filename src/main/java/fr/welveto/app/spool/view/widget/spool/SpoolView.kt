/*
 * Builds the spool widget: it inflates a layout holding a SpoolCircleView and three text views,
 * and its property setters write straight into those children. bindSpool turns a spool, or null,
 * into a percentage, length and weight texts, a four-character material label, and visibility
 * taken from the length/weight setting. It then passes the same spool to the circle for drawing.
 * The circle gets its color from its own bindSpool, not from this view's color field.
 */
package fr.welveto.app.spool.view.widget.spool

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.message.MessageApplication
import com.printing3d.spoolsmanager.R
import fr.welveto.app.settings.model.obj.ShowLengthWeight
import fr.welveto.app.spool.model.SpoolModel

class SpoolView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val spoolCircle: SpoolCircleView
    private val materialText: AppCompatTextView
    private val remainingLengthText: AppCompatTextView
    private val remainingWeightText: AppCompatTextView

    /**
     * Follows the same 0..100 rule as the circle: an out-of-range value is dropped and the old
     * value kept.
     */
    private var progress: Float = 100F
        set(value) {
            if (value in 0F..100F) {
                field = value
                spoolCircle.progress = value
            }
        }
    var color: Int = ContextCompat.getColor(context, R.color.colorPlatinum)
        set(value) {
            field = value
            spoolCircle.color = value
        }
    /**
     * Each assignment is copied straight into its label.
     */
    private var remainingLength: String = ""
        set(value) {
            field = value
            remainingLengthText.text = value
        }
    private var remainingWeight: String = ""
        set(value) {
            field = value
            remainingWeightText.text = value
        }
    var materialName: String = ""
        set(value) {
            // Only the first four characters are displayed on the widget
            field = if (value.length > 4) {
                // For example, "PETG-CF" becomes "PETG".
                value.substring(0, 4)
            } else {
                value
            }
            materialText.text = field
        }

    init {
        // The layout is inflated without attaching, then added at match-parent size. The
        // findViewById calls below throw if any of the four ids is missing.
        val view = (context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.widget_spool_view, this, false)
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        spoolCircle = view.findViewById<SpoolCircleView>(R.id.spool_circle)!!
        materialText = view.findViewById<AppCompatTextView>(R.id.tv_material)!!
        remainingLengthText = view.findViewById<AppCompatTextView>(R.id.tv_remaining_length)!!
        remainingWeightText = view.findViewById<AppCompatTextView>(R.id.tv_remaining_weight)!!
    }

    /**
     * Receive spool model to update view.
     * If spool is null, the view shows an empty platinum spool.
     */
    fun bindSpool(spool: SpoolModel?) {
        // A missing spool gives length 0, weight 0 and progress 0.
        val length = spool?.getRemainingLength() ?: 0F
        // Lengths under 100 use the estimated format and others the short one; both get the same
        // float.
        val isBelow100 = length < 100F
        val weight = spool?.getRemainingWeight() ?: 0
        // Progress
        this.progress = spool?.getPercentRemaining() ?: 0F
        // Texts
        val percentNull = this.progress == 0F
        this.remainingLength = if (percentNull) {
            // At 0% both labels show the empty text instead of numbers.
            context.getString(R.string.spool_parameter_length_empty)
        } else {
            context
                .getString(
                    if (isBelow100) {
                        R.string.spool_parameter_length_estimated
                    } else {
                        R.string.spool_parameter_length_estimated_short
                    }, length
                )
        }
        this.remainingWeight = if (percentNull) {
            context.getString(R.string.spool_parameter_length_empty)
        } else {
            context.getString(R.string.spool_parameter_weight_estimated, weight)
        }
        // Visibility
        when (MessageApplication.getComponents().settingsService.getShowLengthWeight()) {
            ShowLengthWeight.BOTH -> {
                this.remainingLengthText.visibility = View.VISIBLE
                this.remainingWeightText.visibility = if (percentNull) View.GONE else View.VISIBLE
            }
            ShowLengthWeight.ONLY_LENGTH -> {
                this.remainingLengthText.visibility = View.VISIBLE
                this.remainingWeightText.visibility = View.GONE
            }
            ShowLengthWeight.ONLY_WEIGHT -> {
                this.remainingLengthText.visibility = View.GONE
                this.remainingWeightText.visibility = View.VISIBLE
            }
            else -> {}
        }
        // Material
        materialName = spool?.material?.name ?: ""
        // See child for drawing...
        spoolCircle.bindSpool(spool)
    }

    companion object

}
