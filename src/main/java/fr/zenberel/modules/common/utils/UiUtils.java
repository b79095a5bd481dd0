package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.R;

/**
 * <p/>
 * Utility class managing UI related logic
 */
public class UiUtils {
    @SuppressWarnings("unused")
    public enum SelectorPressedType {
        BRIGHTER,
        DARKER
    }

    /**
     * Create a selector in the target view which will react with a color change while clicked with a color darker than the default color
     *
     * @param view         the view to apply the selector on
     * @param defaultColor the default color of the selector
     */
    public static void createSelector(View view, int defaultColor) {
        createSelector(view, defaultColor, SelectorPressedType.DARKER);
    }

    /**
     * Create a selector in the target view which will react with a color change while clicked
     *
     * @param view         the view to apply the selector on
     * @param defaultColor the default color of the selector
     */
    public static void createSelector(View view, int defaultColor, SelectorPressedType pressedType) {

        // Pressed color is the default brightened by 0.4 or darkened by 0.2. Anything other than
        // BRIGHTER, null included, takes the darker color.
        ColorDrawable defaultDrawable = new ColorDrawable(defaultColor);
        ColorDrawable pressedDrawable;
        if (pressedType == SelectorPressedType.BRIGHTER) {
            pressedDrawable = new ColorDrawable(ColorUtils.colorBrighter(defaultColor, 0.4f));
        } else { //pressedType == SelectorPressedType.DARKER
            pressedDrawable = new ColorDrawable(ColorUtils.colorDarker(defaultColor, 0.2f));
        }

        //Init the state list
        StateListDrawable listDrawable = new StateListDrawable();

        //Add each state with a color to apply
        listDrawable.addState(new int[]{
                        -android.R.attr.state_focused, -android.R.attr.state_selected,
                        -android.R.attr.state_pressed},
                defaultDrawable);
        // The first matching state set wins, in the order added. The first entry needs none of
        // focused, selected or pressed, and this one needs all three together.
        listDrawable.addState(new int[]{
                        android.R.attr.state_focused,
                        android.R.attr.state_selected,
                        android.R.attr.state_pressed},
                pressedDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_active}, pressedDrawable);
        // Catches an enabled view that is pressed, focused or selected without matching the
        // entries above, so it shows the pressed color.
        listDrawable.addState(new int[]{android.R.attr.state_enabled}, pressedDrawable);
        // The empty set matches every state and must stay last.
        listDrawable.addState(new int[]{}, defaultDrawable);

        // Apply each color state
        view.setBackground(listDrawable);
    }

    /**
     * Applies the color on all the drawables of the TextView
     */
    public static void applyTintOnDrawables(TextView textView, int color) {

        if (textView == null) {
            return;
        }

        // The array always has four entries, in the order left, top, right, bottom. Re-setting
        // them with intrinsic bounds applies the tinted copies.
        Drawable[] drawables = textView.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = DrawableUtils.getTintedDrawable(drawables[i], color);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Force showing a keyboard, for an EditText for example
     *
     * @param view the EditText which will receive the keyboard inputs
     */
    public static void showKeyboard(View view) {
        if (view != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // SHOW_FORCED keeps the keyboard open until it is explicitly hidden. Failures
                    // are logged, not thrown.
                    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            } catch (Exception e) {
                Logger.warn("", e);
            }
        }
    }

    /**
     * Force hiding a keyboard, for an EditText for example
     *
     * @param view the parent view of the keyboard
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // Uses the view's window token, so any view attached to the window can hide
                    // the keyboard.
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                Logger.warn("", e);
            }
        }
    }

    public interface OnKeyboardVisibilityListener {
        /**
         * Called when the keyboard is shown or hidden.
         * If you have some views which were hidden in {@link android.app.Activity#onCreate(android.os.Bundle)}, you should use this method to hide and show them.
         *
         * @param isShowing true if a keyboard is currently showing, otherwise false.
         */
        void onVisibilityChanged(boolean isShowing);
    }

    /**
     * Simple listener to check if the keyboard is open/close on the current activity.
     *
     * @param rootContentView     {@link android.app.Activity#findViewById(int)} with root content view as id
     * @param onKeyboardListener {@link fr.zenberel.modules.common.utils.UiUtils.OnKeyboardVisibilityListener} implementation
     */
    public static void setKeyboardVisibilityListener(final View rootContentView, final OnKeyboardVisibilityListener onKeyboardListener) {
        // Reports only changes: alreadyOpen starts false, so a first layout with the keyboard
        // closed sends no callback. The rect is reused across layouts.
        rootContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect rect = new Rect();
            private boolean alreadyOpen;

            @Override
            public void onGlobalLayout() {
                DisplayMetrics displayMetrics = rootContentView.getResources().getDisplayMetrics();
                // A height loss of at least 148dp counts as the keyboard being open, which is
                // 296px at density 2. The threshold is recomputed on each layout.
                int heightToReachToOpen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 148, displayMetrics);
                rootContentView.getWindowVisibleDisplayFrame(rect);
                int heightDiff = rootContentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isOpen = heightDiff >= heightToReachToOpen;
                if (isOpen == alreadyOpen) {
                    return;
                }
                alreadyOpen = isOpen;
                onKeyboardListener.onVisibilityChanged(alreadyOpen);
            }
        });
    }

    public static void addGrayDivider(RecyclerView recyclerView) {
        addDivider(recyclerView, R.drawable.lp_common_item_divider, DividerItemDecoration.VERTICAL);
    }

    public static void addDivider(RecyclerView recyclerView, int idResDrawable, int orientation) {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), orientation);
        // If the drawable cannot be loaded, the decoration's default divider is kept.
        Drawable centerDivider = ContextCompat.getDrawable(recyclerView.getContext(), idResDrawable);
        if (centerDivider != null) {
            dividerItemDecoration.setDrawable(centerDivider);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);
    }
}
