/*
 * Slides a view back into place and hides it again after a set time unless show is called anew.
 * show cancels any running slide and the timer, makes the view visible and animates its
 * translation back to 0; when that slide ends, the CountDownTimer starts and its finish calls
 * hide. hide slides the view out by its own height or width and sets it GONE when the slide ends.
 * forceShow and forceHide change visibility at once without a slide, and both cancel the timer.
 */
package fr.zenberel.modules.common.ui;

import android.animation.Animator;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class AutoHideView {

    private static final int ANIMATION_DURATION = 500;

    private Runnable runnable;
    private final View view;
    private final int duration;
    private final int direction;
    private final CountDownTimer timer;

    /**
     *
     * @param v The view that must be hide
     * @param duration Delay after which the view will be hide
     * @param direction Animation direction
     */
    public AutoHideView(final View v, final int duration, final int direction) {
        this.view = v;
        this.duration = duration;
        this.direction = direction;

        // With interval and total both equal to duration, onTick does no work and onFinish fires
        // once after duration milliseconds, which starts hide.
        timer = new CountDownTimer(duration, duration) {
            @Override
            public void onTick(final long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hide();
            }
        };
    }

    /**
     * Refresh the display duration and show the bar if necessary
     */
    public void show() {
        forceShow();

        // The axis that is reset follows direction; any value other than TOP, BOTTOM, LEFT or
        // RIGHT resets the Y translation.
        final ViewPropertyAnimator animator = view.animate().setDuration(ANIMATION_DURATION);

        switch (direction) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
                animator.translationY(0);
                break;

            case Gravity.LEFT:
            case Gravity.RIGHT:
                animator.translationX(0);
                break;

            default:
                animator.translationY(0);
                break;
        }

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // The countdown starts only after the slide-in completes, so the view stays fully
                // shown for the whole duration; a cancelled slide-in stops the countdown instead.
                timer.start();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                timer.cancel();
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        }).start();
    }

    /**
     * Show the bar
     */
    public void forceShow() {
        view.clearAnimation();
        // Removing the listener before cancelling keeps callbacks from the cancelled slide, such
        // as the hide listener's switch to GONE, from reaching the view once it is shown again.
        view.animate().setListener(null).cancel();
        timer.cancel();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the bar
     */
    public void hide() {
        timer.cancel();
        view.removeCallbacks(runnable);

        final ViewPropertyAnimator animator = view.animate().setDuration(ANIMATION_DURATION);

        // For a view 120 pixels tall, BOTTOM moves it by -120, while TOP and any other value move
        // it by +120; LEFT moves it by +width and RIGHT by -width.
        switch (direction) {
            case Gravity.BOTTOM:
                animator.translationY(-view.getHeight());
                break;
            case Gravity.LEFT:
                animator.translationX(view.getWidth());
                break;
            case Gravity.RIGHT:
                animator.translationX(-view.getWidth());
                break;
            default:
                animator.translationY(view.getHeight());
                break;
        }

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Visibility changes only when the slide-out ends; a cancelled slide-out leaves
                // the view VISIBLE.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        }).start();
    }

    /**
     * Hide the bar even if the animation has been still launched
     */
    public void forceHide() {
        timer.cancel();
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }
}
