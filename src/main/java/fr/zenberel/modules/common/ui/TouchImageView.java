package fr.zenberel.modules.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView showing its image fit-center, which the user can zoom by pinching and pan by dragging when zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Notified each time the zoom level changes.
     */
    public interface OnZoomListener {
        void notifyZoomChange();
    }

    /**
     * Zoom 1 is the fit-center image, and the zoom never goes below it.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    /**
     * The zoom relative to the fit-center image (1 = whole image visible).
     */
    private float currentZoom = MIN_ZOOM;
    private OnZoomListener onZoomListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous onScale call, so it multiplies
                // the current zoom, which is kept between 1 and 4.
                float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * detector.getScaleFactor()));
                if (zoom != currentZoom) {
                    // The matrix already holds currentZoom, so only the ratio is applied. For
                    // example, going from zoom 2 to 3 posts a scale of 1.5 around the pinch focus.
                    float factor = zoom / currentZoom;
                    currentZoom = zoom;
                    imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                    notifyZoomChange();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so negating them
                // moves the image with the finger. applyMatrix then undoes any move that would
                // leave an empty border.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getMinZoom() {
        return MIN_ZOOM;
    }

    /**
     * Zooms the image around the view's center, from the fit-center image (clamped between min and max zoom);
     * the listener is notified if the zoom level changed.
     */
    public void setZoom(float zoom) {
        float previousZoom = currentZoom;
        // The zoom is stored even when the matrix can't be built yet, and a later setZoom applies
        // it, for example from onSizeChanged.
        currentZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        // The matrix is rebuilt from fit-center, so any pan is lost and the zoom is centered on
        // the view.
        if (resetMatrix()) {
            imageMatrix.postScale(currentZoom, currentZoom, getWidth() / 2f, getHeight() / 2f);
            applyMatrix();
        }
        if (currentZoom != previousZoom) {
            notifyZoomChange();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image always starts at fit-center, with zoom 1.
        setZoom(MIN_ZOOM);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // keeps the zoom (the top bar hiding on zoom resizes the view)
        setZoom(currentZoom);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() && getParent() != null) {
            // Keep a pinch from being taken for a swipe by a ViewPager parent
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * Lets a ViewPager parent swipe only when the zoomed image is scrolled to its edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!computeImageRect()) {
            return false;
        }
        // The 0.5 px tolerance absorbs float rounding, so an image aligned with an edge counts as
        // being at that edge. A negative direction means there is hidden image on the left.
        return direction < 0 ? imageRect.left < -0.5f : imageRect.right > getWidth() + 0.5f;
    }

    /**
     * Sets the matrix to fit-center the image in the view.
     *
     * @return false if the view or the image have no size yet
     */
    private boolean resetMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // For example, a 1000x500 image in a 500x500 view is scaled to 500x250 and moved down by
        // 125.
        imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return true;
    }

    /**
     * Keeps the image centered on the axes where it is smaller than the view, and without empty border on the
     * others, then displays it.
     */
    private void applyMatrix() {
        if (!computeImageRect()) {
            return;
        }
        // This runs after every scale or pan, so the image is never left off-center or showing a
        // border.
        imageMatrix.postTranslate(correction(imageRect.left, imageRect.right, getWidth()),
                correction(imageRect.top, imageRect.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    private static float correction(float start, float end, float viewSize) {
        // When the image fits on this axis, it is centered. For example, a 300 px span starting at
        // 50 in a 500 px view gets (500 - 300) / 2 - 50 = 50.
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2f - start;
        }
        // The image is larger than the view here, so at most one of these two gaps can exist.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /**
     * Puts in imageRect where the image is drawn in the view.
     *
     * @return false if there is no image
     */
    private boolean computeImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(imageRect);
        return true;
    }

    private void notifyZoomChange() {
        if (onZoomListener != null) {
            onZoomListener.notifyZoomChange();
        }
    }
}
