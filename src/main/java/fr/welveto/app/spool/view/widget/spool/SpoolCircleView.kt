/*
 * Draws a circular spool gauge: a translucent disc in the spool color, a faint spool icon, and a
 * colored arc over a blurred shadow arc, with the arc's sweep set by the remaining percentage.
 * Sizes come from the canvas on the first draw with positive dimensions, when measureCanvas calls
 * rebuildShapes to compute bounds, paints and icon once. Before that, the color and progress
 * setters only store their values, because the paints are still null and the safe calls skip them.
 * bindSpool pushes a spool's color and percentage through those setters and requests a redraw.
 */
package fr.welveto.app.spool.view.widget.spool

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.printing3d.spoolsmanager.R
import fr.welveto.app.spool.model.SpoolModel

class SpoolCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Percentage remaining, 0 to 100. A value outside that range, such as 120, is ignored and the
     * old value stays. A stored value recolors the arc and redraws.
     */
    var progress: Float = 100F
        set(value) {
            if (value in 0F..100F) {
                field = value
                updateArcPaint()
            }
        }
    /**
     * Spool color used for the fill, and for the arc when its contrast allows. Setting it
     * refreshes both paints and redraws.
     */
    var color: Int = ContextCompat.getColor(context, R.color.colorPlatinum)
        set(value) {
            field = value
            updateFillPaint()
        }

    /**
     * These stay null until rebuildShapes runs. onDraw casts them to non-null only after
     * measureCanvas has confirmed that.
     */
    private var arcBounds: RectF? = null
    private var shadowBounds: RectF? = null

    private var arcPaint: Paint? = null
    private var shadowPaint: Paint? = null
    private var fillPaint: Paint? = null

    /**
     * Canvas size cached on the first valid draw; null or non-positive means the shapes are not
     * built yet.
     */
    private var width: Float? = null
    private var height: Float? = null
    private var radius: Float = 0F
    private var spoolIcon: VectorDrawableCompat? = null

    /**
     * Darkens the given color when it lacks contrast against white.
     */
    private fun getColorForContrast(givenColor: Int): Int {
        // A color whose contrast ratio with white is at most 1.5 has its saturation and lightness
        // scaled by 0.85, e.g. lightness 0.9 becomes 0.765.
        return if (!hasEnoughContrastWithWhite(givenColor)) {
            darkenColor(givenColor, 0.85f, 0.85f)
        } else {
            givenColor
        }
    }

    private fun darkenColor(givenColor: Int, lightnessFactor: Float, saturationFactor: Float): Int {
        val hsl = FloatArray(3)
        // hsl holds hue, saturation and lightness; only indices 1 and 2 are scaled, so the hue is
        // kept.
        ColorUtils.colorToHSL(givenColor, hsl)
        hsl[1] *= saturationFactor; // Decrease saturation
        hsl[2] *= lightnessFactor; // Decrease lightness
        return ColorUtils.HSLToColor(hsl)
    }

    private fun hasEnoughContrastWithWhite(givenColor: Int): Boolean {
        return ColorUtils.calculateContrast(givenColor, ContextCompat.getColor(context, R.color.colorWhite)) > 1.5
    }

    private fun updateIcon() {
        // The icon is half the width and uses the same offset on both axes. For example, width 200
        // gives size 100 and bounds 50..150. The vertical offset is also taken from width, not
        // height.
        val iconSize = ((width as Float) * 50F / 100F).toInt()
        val minimumPadding = (((width as Float) - iconSize) / 2F).toInt()

        spoolIcon = VectorDrawableCompat.create(context.resources, R.drawable.ic_menu_spool, null)
        // mutate gives this drawable its own state, so the tint and alpha below don't affect other
        // drawables loaded from the same resource.
        spoolIcon!!.mutate()
        spoolIcon!!.setBounds(minimumPadding, minimumPadding, iconSize + minimumPadding, iconSize + minimumPadding)
        spoolIcon!!.setTint(ContextCompat.getColor(context, R.color.colorOuterSpace))
        // Alpha 40 out of 255 keeps the icon faint behind the arc.
        spoolIcon!!.alpha = 40
    }

    private fun rebuildShapes() {
        // Bounds come first because createPaints and updateIcon read the cached width set by
        // measureCanvas.
        computeBounds()
        createPaints()
        updateIcon()
    }

    private fun createPaints() {
        // The stroke is 6% of the width, e.g. 12 for width 200, and both arc paints share it.
        val stroke = (width as Float * 6F / 100F)
        // Colored arc
        arcPaint = Paint(ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.colorPistachio)
            strokeWidth = stroke
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
        }
        // Replaces the placeholder color with the progress-based one. No invalidate is needed,
        // since this runs from inside onDraw.
        updateArcPaint(
            invalidate = false
        )
        // Shadow arc
        shadowPaint = Paint(ANTI_ALIAS_FLAG).apply {
            color = Color.DKGRAY
            strokeWidth = stroke
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
            // Shadow effect: Blur
            this.maskFilter = BlurMaskFilter(5F, BlurMaskFilter.Blur.NORMAL)
        }
        // Spool filling
        fillPaint = Paint(ANTI_ALIAS_FLAG).apply {
            // Takes the view's color property rather than the Paint's own color.
            this.color = this@SpoolCircleView.color
            this.style = Paint.Style.FILL
            this.alpha = 90
        }
        updateFillPaint(
            invalidate = false
        )
    }

    private fun computeBounds() {
        // Worked example with width and height 200: arcPadding is 12 and shadowPadding is 3, so
        // padding = (5+12)/2+3 = 11.5. That gives arcBounds 11.5..188.5 and shadowBounds
        // 14.5..191.5, which shifts the shadow 3 px right and down. The radius is (200-12-11.5)/2
        // = 88.25.
        val arcPadding = (width as Float * 6F / 100F)
        val shadowPadding = (width as Float * 1.5F / 100F)
        // Arc bounds
        val padding = (5F + arcPadding) / 2F + shadowPadding
        arcBounds = RectF(
            padding,
            padding,
            (width as Float - padding),
            (height as Float - padding)
        )
        // Shadow bounds
        val shadowPadding2 = padding + shadowPadding
        shadowBounds = RectF(
            shadowPadding2,
            shadowPadding2,
            (width as Float - padding + shadowPadding),
            (height as Float - padding + shadowPadding)
        )
        radius = ((width as Float) - arcPadding - padding) / 2F
    }

    private fun updateArcPaint(invalidate: Boolean = true) {
        // At 20% or less the arc is ruby whatever the spool color. Above that it uses the spool
        // color, darkened if it is too pale against white.
        arcPaint?.color = when {
            progress <= 20F -> ContextCompat.getColor(context, R.color.colorRuby)
            else -> getColorForContrast(this.color)
        }
        if (invalidate) {
            invalidate()
        }
    }

    private fun updateFillPaint(invalidate: Boolean = true) {
        // Update arc paint color
        updateArcPaint(
            invalidate = false
        )
        this.fillPaint?.color = this.color
        // Alpha is reset because setting a Paint's color also replaces its alpha with the color's
        // own.
        this.fillPaint?.alpha = 90
        if (invalidate) {
            invalidate()
        }
    }

    fun bindSpool(spool: SpoolModel?) {
        // Color
        this.color = spool?.color ?: ContextCompat.getColor(context, R.color.colorPlatinum)
        // Progress
        this.progress = spool?.getPercentRemaining() ?: 0F
        // Invalidate
        invalidate()
    }

    /**
     * Analyse canvas data to determine if view can be drawn and thus if internal methods
     * can be called at least once.
     */
    private fun measureCanvas(canvas: Canvas?): Boolean {
        // Shapes are built only once: after width and height are positive, later calls return true
        // without reading the canvas again.
        if (width == null || (width ?: 0F) <= 0F || height == null || (height ?: 0F) <= 0F) {
            width = canvas?.width?.toFloat()
            height = canvas?.height?.toFloat()
            if (width != null && (width ?: 0F) > 0F && height != null && (height ?: 0F) > 0F) {
                // We have a valid width & height. Rebuild shapes!
                rebuildShapes()
                return true
            } else {
                // Waiting for these.
                return false
            }
        } else {
            // Normal, well-formed content.
            return true
        }
    }

    override fun onDraw(canvas: Canvas) {
        // False means the size is not known yet, so nothing is drawn this pass.
        if (!measureCanvas(canvas)) {
            return
        }

        // Center
        canvas?.drawCircle(
            (this.width as Float) / 2F,
            (this.height as Float) / 2F,
            this.radius,
            this.fillPaint as Paint
        )

        // Icon
        spoolIcon?.draw(canvas)

        // Arc
        val sweepValue = 3.6F * progress
        // There are 3.6 degrees per percent, and angles run clockwise from 3 o'clock, so 270 is
        // the top. At 50% the sweep is 180 and starts at 90 (bottom), so the arc always ends at 12
        // o'clock. The fill and icon are drawn before this shadow.
        canvas?.drawArc(
            this.shadowBounds as RectF,
            270F - sweepValue,
            sweepValue,
            false,
            this.shadowPaint as Paint
        )
        // The arc is drawn last, so it covers the blurred shadow beneath it.
        canvas?.drawArc(
            this.arcBounds as RectF,
            270F - sweepValue,
            sweepValue,
            false,
            this.arcPaint as Paint
        )
    }

    companion object

}
