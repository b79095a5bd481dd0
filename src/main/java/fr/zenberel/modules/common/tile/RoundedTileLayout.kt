/*
 * Constraint layout that clips its children to a rectangle with a separate radius for each corner.
 * applyRoundedCorners stores the radii, and both it and onSizeChanged rebuild a cached path from
 * the current size. dispatchDraw then clips the canvas to that path before the children draw. When
 * the view has no size yet, or all four radii are zero, the path is null and drawing is left
 * unclipped.
 */
package fr.zenberel.modules.common.tile

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class RoundedTileLayout : ConstraintLayout {

    /**
     * Path to draw.
     */
    private var path : Path? = null

    /**
     * Top left corner radius.
     */
    private var topLeftRadius: Float = 0f

    /**
     * Top right corner radius.
     */
    private var topRightRadius: Float = 0f

    /**
     * Bottom left corner radius.
     */
    private var bottomLeftRadius: Float = 0f

    /**
     * Bottom right corner radius.
     */
    private var bottomRightRadius: Float = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Radii are used as given, in pixels. If this is called before layout, width and height are
     * zero, so the path stays null until onSizeChanged rebuilds it.
     */
    public fun applyRoundedCorners(topLeftRadius: Int, topRightRadius : Int, bottomLeftRadius : Int, bottomRightRadius : Int) {
        this.topLeftRadius = topLeftRadius.toFloat()
        this.topRightRadius = topRightRadius.toFloat()
        this.bottomLeftRadius = bottomLeftRadius.toFloat()
        this.bottomRightRadius = bottomRightRadius.toFloat()
        resetPath(width, height)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetPath(w, h)
    }

    private fun resetPath(width: Int, height: Int) {
        if(width == 0 || height == 0) {
            path = null
        }
        else if(topLeftRadius == 0f
                && topRightRadius == 0f
                && bottomLeftRadius == 0f
                && bottomRightRadius == 0f) {
            //No round corner
            path = null
        }
        else {
            path = Path().apply {
                val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                // The radii array holds x,y pairs clockwise from the top left, so bottom right
                // comes before bottom left. For example, applyRoundedCorners(8, 8, 0, 0) rounds
                // only the two top corners.
                addRoundRect(rect, floatArrayOf(
                        topLeftRadius, topLeftRadius,
                        topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius,
                        bottomLeftRadius, bottomLeftRadius
                ), Path.Direction.CW)
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The clip applies to the children drawn by super.dispatchDraw, not to the view's own
        // background.
        path?.let { path ->
            canvas?.clipPath(path)
        }
        super.dispatchDraw(canvas)
    }

}
