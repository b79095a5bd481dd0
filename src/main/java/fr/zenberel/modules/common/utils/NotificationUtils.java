package fr.zenberel.modules.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import fr.zenberel.modules.common.R;

/**
 * Notification helpers: the app's base channel, and the OS notification settings of the app.
 */
public class NotificationUtils {

    /**
     * The channel the push and geofence notifications are posted to.
     */
    private static final String BASE_CHANNEL_ID = "BASE_CHANNEL_ID";

    /**
     * Creates the base notification channel (Android 8+; does nothing before).
     */
    public static void createBaseNotificationChannels(Context context) {
        // NotificationChannel exists only from Android 8 (API 26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Keep this id stable: another id creates a new channel, and the user's settings on
            // the old channel don't carry over.
            NotificationChannel channel = new NotificationChannel(BASE_CHANNEL_ID,
                    context.getString(R.string.lp_notification_category_general), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Creating a channel that already exists is allowed, but it updates only its name and
            // description, not its importance.
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * @return false if the user disabled the app's notifications in the OS settings
     */
    public static boolean areOsNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the OS notification settings of the app (its app details screen before Android 8).
     */
    public static void openOsNotificationSettings(Context context) {
        Intent intent;
        // The per-app notification settings screen exists only from Android 8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        IntentUtils.safelyStartActivity(context, intent);
    }
}
