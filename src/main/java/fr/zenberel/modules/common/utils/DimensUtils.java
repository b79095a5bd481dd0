package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Conversions from dp to pixels.
 */
public class DimensUtils {

    /**
     * @return the size in pixels of dp density-independent pixels
     */
    public static float convertDpToPx(Context context, float dp) {
        // The size is dp times the display density. For example, 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * @return the size in pixels of dp density-independent pixels, rounded
     */
    public static int dipToPx(Context context, float dp) {
        // For example, 10 dp at density 1.5 gives exactly 15 px, and halves round up.
        return Math.round(convertDpToPx(context, dp));
    }
}
