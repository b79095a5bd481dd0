/*
 * ConstraintLayout that clips its children to a rounded rectangle with corners of cornerRadius
 * pixels. The clip path is rebuilt from the new size in onSizeChanged and applied in dispatchDraw
 * only while the radius is above 0.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class RoundedConstraintLayout extends ConstraintLayout {
    private float cornerRadius = 0f;
    private final Path path = new Path();
    private RectF rect = new RectF();

    public RoundedConstraintLayout(Context context) {
        super(context);
    }

    public RoundedConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only onSizeChanged rebuilds the path, so a radius set after sizing decides whether clipping
     * happens but does not change the corner shape until the next size change.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        path.reset();
        rect.set(0, 0, w, h);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        path.close();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            // Clipping inside dispatchDraw affects only the children; the view's own background is
            // drawn before this and is not clipped.
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }
}
