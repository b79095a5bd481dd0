/*
 * Reads values of theme attributes from a context's current theme, and looks up a drawable id by
 * name. Each getter resolves the attribute with obtainStyledAttributes on a one-element array and
 * reads index 0, falling back to 0, false or null. It recycles the TypedArray before returning,
 * because these arrays are pooled and must be released.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class ResourceUtil {

    public static Drawable getDrawable(Context context, int resId) {
        // resId names a theme attribute, such as the primary colour attribute MapUtils passes.
        TypedArray array = context.obtainStyledAttributes(new int[]{resId});
        // Returns null when the theme does not set the attribute.
        Drawable result = array.getDrawable(0);
        array.recycle();
        return result;
    }

    public static int getColor(Context context, int resId) {
        TypedArray array = context.obtainStyledAttributes(new int[]{resId});
        // Returns 0, which is fully transparent, when the attribute is unset.
        int result = array.getColor(0, 0);
        array.recycle();
        return result;
    }

    public static String getString(Context context, int resId) {
        TypedArray array = context.obtainStyledAttributes(new int[]{resId});
        String result = array.getString(0);
        array.recycle();
        return result;
    }

    public static int getResources(Context context, int resId) {
        TypedArray array = context.obtainStyledAttributes(new int[]{resId});
        // Returns the resource the attribute points to, or 0 if it holds no reference.
        int result = array.getResourceId(0, 0);
        array.recycle();
        return result;
    }

    public static int getFontResources(Context context, int resId) {
        TypedArray array = context.obtainStyledAttributes(new int[]{resId});
        // Same lookup as getResources, used for font attributes.
        int result = array.getResourceId(0, 0);
        array.recycle();
        return result;
    }

    public static boolean getBoolean(Context context, int resId) {
        TypedArray array = context.obtainStyledAttributes(new int[]{resId});
        boolean result = array.getBoolean(0, false);
        array.recycle();
        return result;
    }

    public static float getDimension(Context context, int resId) {
        TypedArray array = context.obtainStyledAttributes(new int[]{resId});
        // getDimension converts the value to pixels using the display metrics and does not round
        // it.
        float result = array.getDimension(0, 0);
        array.recycle();
        return result;
    }

    public static float getFloat(Context context, int resId) {
        TypedArray array = context.obtainStyledAttributes(new int[]{resId});
        float result = array.getFloat(0, 0f);
        array.recycle();
        return result;
    }

    public static int getInt(Context context, int resId) {
        TypedArray array = context.obtainStyledAttributes(new int[]{resId});
        int result = array.getInt(0, 0);
        array.recycle();
        return result;
    }

    public static int findDrawableWithString(Context context, String drawableName) {
        // Get resource ID
        int DrawableId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        // 0 means no drawable with that name exists in the app's own package, so callers must
        // check it before use.
        return DrawableId;
    }
}
