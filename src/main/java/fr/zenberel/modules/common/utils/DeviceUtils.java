package fr.zenberel.modules.common.utils;

import android.content.Context;

/**
 * Device screen size helpers.
 */
public class DeviceUtils {

    /**
     * @return the width of the screen, in pixels
     */
    public static int getDeviceWidth(Context context) {
        // This follows the current orientation: width and height swap when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return the height of the screen, in pixels
     */
    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
