/*
 * Draws a ring-shaped progress indicator: a full background circle, plus a foreground arc whose
 * sweep follows value divided by maxValue. Setting either number restarts a 500 ms animation that
 * moves barProgress from 0 to the new fraction. Each animation frame invalidates the view, so
 * onDraw repaints the arc.
 */
package fr.zenberel.modules.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class CircularProgressBar extends View {
  private ValueAnimator progressAnimator;

  private int value = 0;
  private int maxValue = 0;
  private float barProgress = 0;

  private final Paint linePaint = new Paint();
  private final Paint lineBackgroundPaint = new Paint();

  private final RectF circleRect = new RectF();

  public CircularProgressBar(Context context) {
    super(context);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeCap(Paint.Cap.ROUND);
    linePaint.setAntiAlias(true);

    lineBackgroundPaint.setStyle(Paint.Style.STROKE);
    lineBackgroundPaint.setAntiAlias(true);
  }

  public void setLineWidth(float width) {
    linePaint.setStrokeWidth(width);
    lineBackgroundPaint.setStrokeWidth(width);
    invalidate();
  }

  public void setLineColor(int color) {
    linePaint.setColor(color);
    invalidate();
  }

  public void setLineBackgroundColor(int color) {
    lineBackgroundPaint.setColor(color);
    invalidate();
  }

  public void setValue(int value) {
    this.value = value;
    updateView();
  }

  public void setMaxValue(int maxValue) {
    this.maxValue = maxValue;
    updateView();
  }

  /**
   * Clamps the result to 0..1. For example, value 3 with maxValue 4 gives 0.75. Any value of 0 or
   * less gives 0, and any value above maxValue gives 1, which also covers maxValue 0 without a
   * division by zero.
   */
  public float getValuePercent() {
    if (value <= 0) {
      return 0f;
    } else if (value > maxValue) {
      return 1f;
    }
    return ((float) value) / ((float) maxValue);
  }

  // private method

  private void updateView() {
    // The running animator is cancelled first so its listener cannot overwrite barProgress after
    // the new one starts. Each new animation begins again from 0, not from the fraction currently
    // shown.
    if (progressAnimator != null) {
      progressAnimator.cancel();
    }
    progressAnimator = ValueAnimator.ofFloat(0, getValuePercent());
    progressAnimator.setDuration(500);
    progressAnimator.addUpdateListener(animation -> {
      barProgress = (Float) animation.getAnimatedValue();
      invalidate();
    });
    progressAnimator.start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    float top = 0;
    float left = 0;

    float contentHeight = getHeight();
    float contentWidth = getWidth();

    // Fits a square into the shorter side, centred on the longer one, and insets it by half the
    // stroke width so the stroke stays inside the view. For example, 200 wide by 100 high with
    // stroke 10 gives left 55, right 145, top 5, bottom 95.
    if (contentHeight < contentWidth) {
      top = linePaint.getStrokeWidth() / 2;
      left = ((contentWidth - contentHeight) / 2.0f) + top;
    } else {
      left = linePaint.getStrokeWidth() / 2;
      top = ((contentHeight - contentWidth) / 2.0f) + left;
    }

    circleRect.left = left;
    circleRect.right = contentWidth - left;
    circleRect.top = top;
    circleRect.bottom = contentHeight - top;

    //draw
    canvas.drawArc(circleRect, 0, 360, false, lineBackgroundPaint);
    // Starts at -90 degrees, the top of the circle, and sweeps clockwise by 360 times the animated
    // fraction.
    canvas.drawArc(circleRect, -90, (360 * barProgress), false, linePaint);
  }
}
