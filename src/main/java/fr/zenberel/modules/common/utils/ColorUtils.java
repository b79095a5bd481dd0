package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

/**
 * Color helpers: parsing of "#RRGGBB"/"#AARRGGBB" strings, brightness and alpha changes, hex formatting.
 */
public class ColorUtils {

    /**
     * @return the color of the string ("#RRGGBB" or "#AARRGGBB"), or 0 (transparent) if it is null, empty or invalid
     */
    @ColorInt
    public static int parseColor(String color) {
        return parseColor(color, 0);
    }

    /**
     * @return the color of the string ("#RRGGBB" or "#AARRGGBB"), or defaultColor if it is null, empty or invalid
     */
    @ColorInt
    public static int parseColor(String color, @ColorInt int defaultColor) {
        // A string of only spaces counts as empty, and spaces around a valid color are tolerated.
        if (color == null || color.trim().isEmpty()) {
            return defaultColor;
        }
        try {
            // Color.parseColor also accepts some color names, such as "red".
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            // The untrimmed input is logged.
            Logger.warn("Can't parse color %s", color);
            return defaultColor;
        }
    }

    /**
     * @return the color the theme attribute points to
     */
    @ColorInt
    public static int getColorFromAttr(Context context, @AttrRes int attr) {
        return ResourceUtil.getColor(context, attr);
    }

    /**
     * @param factor 0 keeps the color, 1 gives white
     * @return the color moved towards white, same alpha
     */
    @ColorInt
    public static int colorBrighter(@ColorInt int color, float factor) {
        // The factor is not clamped, so keep it between 0 and 1 to keep every channel within
        // 0..255. For example, red 100 with factor 0.5 gives 100 + 155 * 0.5 = 177.5, which rounds
        // to 178.
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) + (255 - Color.red(color)) * factor),
                Math.round(Color.green(color) + (255 - Color.green(color)) * factor),
                Math.round(Color.blue(color) + (255 - Color.blue(color)) * factor));
    }

    /**
     * @param factor 0 keeps the color, 1 gives black
     * @return the color moved towards black, same alpha
     */
    @ColorInt
    public static int colorDarker(@ColorInt int color, float factor) {
        // For example, red 200 with factor 0.25 gives 150. Keep the factor between 0 and 1.
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * (1 - factor)),
                Math.round(Color.green(color) * (1 - factor)),
                Math.round(Color.blue(color) * (1 - factor)));
    }

    /**
     * @param opacity between 0 (transparent) and 1 (opaque)
     * @return the color with its alpha replaced by the opacity
     */
    @ColorInt
    public static int alpha(@ColorInt int color, float opacity) {
        // For example, opacity 0.5 gives round(127.5) = 128, which is 0x80.
        int alpha = Math.round(Math.max(0f, Math.min(1f, opacity)) * 255);
        // The mask clears the old alpha before the new one is set.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * @return the color as "#RRGGBB" (alpha dropped), e.g. for CSS
     */
    public static String toHexString(@ColorInt int color) {
        // %06X zero-pads the value, so blue gives "#0000FF".
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
