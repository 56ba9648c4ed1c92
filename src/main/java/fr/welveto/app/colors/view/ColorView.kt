/*
 * Draws a filled, anti-aliased circle of one color centered in the view, with a diameter equal to
 * the view's shorter side. The size is read lazily in onDraw from the canvas, and radius and paint
 * are rebuilt whenever that size changes. Setting color rebuilds the paint and requests a redraw.
 */
package fr.welveto.app.colors.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.printing3d.spoolsmanager.R
import kotlin.math.min

class ColorView : View {

    private var viewWidth: Float? = null

    private var viewHeight: Float? = null

    private var radius: Float = 0.0f

    /**
     * The initial value is assigned directly and does not pass through the setter. So no paint
     * exists until the first draw with a positive size, or until a later color change.
     */
    var color: Int = ContextCompat.getColor(context, R.color.colorPlatinum)
        set(value) {
            field = value
            refreshPaint(true)
        }

    private var paint: Paint? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) { }

    private fun prepare() {

        updateRadius()

        createPaint()
    }

    private fun updateRadius() {

        // Requires both sizes to be non-null. Only prepare calls this, after updateSizeFromCanvas
        // has checked them. Example: a 200 by 120 canvas gives a radius of 60.
        radius = min(viewWidth!!, viewHeight!!) / 2.0f
    }

    private fun createPaint() {

        paint = Paint(Paint.ANTI_ALIAS_FLAG).also {

            it.color = color
            it.style = Paint.Style.FILL
        }
    }

    private fun refreshPaint(invalidate: Boolean) {

        createPaint()

        if (invalidate) {

            invalidate() }
    }

    // Takes the size from the canvas once it is known, then prepares radius and paint
    private fun updateSizeFromCanvas(canvas: Canvas?): Boolean {

        // A stored positive size is kept while the canvas keeps it; a new canvas size is read
        // again below, with a new radius.
        if (viewWidth != null && viewWidth!! > 0 && viewHeight != null && viewHeight!! > 0
            && viewWidth == canvas?.width?.toFloat() && viewHeight == canvas?.height?.toFloat()) {

            return true }

        viewWidth = canvas?.width?.toFloat()
        viewHeight = canvas?.height?.toFloat()

        if (viewWidth != null && viewWidth!! > 0 && viewHeight != null && viewHeight!! > 0) {

            prepare() ; return true }

        return false
    }

    override fun onDraw(canvas: Canvas) {

        if (!updateSizeFromCanvas(canvas)) {

            return }

        // For that 200 by 120 canvas the circle is centered at (100, 60). Nothing is drawn while
        // either side is zero, because the size check returns false first.
        canvas?.drawCircle((viewWidth!! / 2.0f), (viewHeight!! / 2.0f), radius, paint!!)
    }

    companion object ColorViewCompanion
}
