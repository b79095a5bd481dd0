/*
 * Receives messaging-service callbacks. A new token is handed to PushManager_ so the device
 * registers again. Each incoming message is posted on the EventBus, then its data fields id,
 * title, appId and message are parsed and shown as a notification that can open the main activity
 * on that push. After posting, it signals the notifications source so an open list can refresh.
 */
package fr.zenberel.modules.notifications.core.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.App;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.PushNotification;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.R;

import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class PushListenerService
extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		PushManager_.getInstance_(getApplicationContext()).setRegistrationId(token);
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {

		String from = message.getFrom();
		Map<String, String> data = message.getData();

		// Posted raw before any parsing, so subscribers get every message, including ones without
		// text that produce no notification.
		EventBus.getDefault().post(message);

		Long id = safeParse(data.get("id"));
		String title = data.get("title");
		Long appId = safeParse(data.get("appId"));
		String messagePush = data.get("message");

		sendNotification(id, title, appId, messagePush);
	}

	private void sendNotification(Long pushId, String title, Long appId, String message) {

		Logger.debug("Received push message %s", message);

		if (message != null) {

			// A random id keeps each push from replacing an earlier notification, and it doubles
			// as the PendingIntent request code so each notification keeps its own tap target.
			int id = new Random().nextInt();

			PendingIntent contentIntent = null;
			// Without a push id the notification gets no tap action.
			if (pushId != null) {
				Intent notificationIntent = new Intent();

				// on envoi directement sur le dexieme écran
				BaseItem baseItem = new PushNotification(pushId);

				notificationIntent.setClassName(this, "fr.zenberel.app.MainActivity_");
				if (appId!=null) {
					// With an app id, the push item is wrapped in an App so the activity receives
					// the app with the push inside it.
					baseItem = new App(appId, baseItem);
				}

				notificationIntent.putExtra("baseItem", baseItem);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// FLAG_IMMUTABLE exists from Android 6; FLAG_CANCEL_CURRENT drops any older
				// PendingIntent that shares the request code.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				} else {
					contentIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				}

			}

			if (StringUtils.isEmpty(title)) {
				// Falls back to the application label when the data has no title.
				title = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
			}

			NotificationCompat.Builder builder =
			new NotificationCompat.Builder(this, "BASE_CHANNEL_ID")
				.setLargeIcon(DrawableUtils.drawableToBitmap(getPackageManager().getApplicationIcon(getApplicationInfo())))
				.setSmallIcon(R.drawable.lp_cms_notification_icon)
				.setContentTitle(title)
				.setAutoCancel(true)
				.setOnlyAlertOnce(false)
				.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)

				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))

				.setContentIntent(contentIntent);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			if (notificationManager != null) {
				notificationManager.notify(id, builder.build());
			}

			// send info to list notification push if open
			Config config = Config.getInstance();
			Source notifSource = config.getFirstSourceForKey(ModuleType.NOTIFICATIONS);
			if (notifSource!=null) {
				EventBus.getDefault().post(new SourceUpdateEvent(notifSource));
			}
		}
	}

	/**
	 * Turns an absent, empty or non-numeric field into null instead of throwing: "42" gives 42,
	 * while "4x" and "" give null.
	 */
	private Long safeParse(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			return null;
		}
	}

}
