/*
 * Turns incoming Firebase Cloud Messaging messages into one system notification. onMessageReceived
 * takes the title and body from the notification payload, or from the "title" and "text" data keys
 * when only data arrives, and hands them with the data map to sendMessage. sendMessage filters by
 * device language, picks the activity to open and the large icon, then calls showNotification
 * directly or, for an icon URL, through a NotificationImageTarget posted to the main thread. Every
 * notification uses the same channel and notification id, so a new one replaces the previous one
 * still on screen.
 */
package ru.dorveto.livewallpapers.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity;
import ru.dorveto.livewallpapers.presentation.ui.activities.LiveWallpaperSettings;
import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity;
import ru.dorveto.livewallpapers.presentation.ui.activities.WeatherSourceActivity;
import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * The same id goes to the builder and to createNotificationChannel; on Android 8 and later the
	 * two must match for the notification to show.
	 */
	private String channelId = "bs7_notification_id10";
	private int notificationId = 110;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			Timber.d("Message data payload: %s", remoteMessage.getData());
		}

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			Timber.d("Message Notification Body: %s", remoteMessage.getNotification().getBody());
			sendMessage(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), remoteMessage.getData());
		} else { //this part is for data notification (silent notification!)
			// A data-only message with an empty map shows nothing, and a missing key leaves that
			// title or text as an empty string.
			if (remoteMessage.getData().size() > 0) {
				String title = "";
				if (remoteMessage.getData().containsKey("title")) {
					title = remoteMessage.getData().get("title");
				}
				String text = "";
				if (remoteMessage.getData().containsKey("text")) {
					text = remoteMessage.getData().get("text");
				}
				sendMessage(text, title, remoteMessage.getData());
			}
		}
	}

	/**
	 * Package-private, so NotificationImageTarget in the same package can call it after the icon
	 * loads; setAutoCancel dismisses the notification when tapped.
	 */
	final void showNotification(String title, String text, PendingIntent pendingIntent, Bitmap largeIcon) {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
				.setSmallIcon(R.drawable.notif_flag)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.setLargeIcon(largeIcon);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26; creating one whose id already exists adds no second
		// channel, so this runs on every call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		notificationManager.notify(notificationId, notificationBuilder.build());
	}

	private void sendMessage(String messageBody, String messageTitle, Map data) {
		if (data == null) return;
		//если есть параметр желаемого языка приложения то будет проверено его соответствие АПП языку
		if (data.containsKey("appLanguage")) {
			// Example: appLanguage "RU" on a device whose default language is "ru" passes, since
			// case is ignored; "en" on that device returns with no notification.
			if (!Locale.getDefault().getLanguage().equalsIgnoreCase(((String) data.get("appLanguage")))) {
				//app Language is not equals
				return;
			}
		}
		if (data.containsKey("notForAppLanguage")) {
			// Substring test, case-sensitive: a value of "de,fr" blocks devices whose language is
			// "de" or "fr".
			if (((String) data.get("notForAppLanguage")).contains(Locale.getDefault().getLanguage())) {
				//app Language is not allowed for this notify
				return;
			}
		}
		//if activity name set thet selected activity will startet
		Class selectedActivity = DetailActivity.class;
		// Any other or unknown name keeps DetailActivity.
		if (data.containsKey("activity")) {
			String activityName = (String) data.get("activity");
			if ( activityName.equals("shop")) {
				selectedActivity = ShopActivity.class;
			} else if ( activityName.equals("settings")) {
				selectedActivity = LiveWallpaperSettings.class;
			} else if ( activityName.equals("weatherSource")) {
				selectedActivity = WeatherSourceActivity.class;
			}
		}
		Intent intent = new Intent(this, selectedActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		//default icon
		Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

		//if large Icon set for get it from url or drawable recourse value
		if (data.containsKey("largeIcon")) {
			String largeIconPath = (String) data.get("largeIcon");
			try {
				// Any value containing "http" is treated as a URL; the default icon goes to the
				// target as its fallback, and the notification is shown later from the target's
				// callbacks, not here.
				if (largeIconPath.contains("http")) {
					NotificationImageTarget target = new NotificationImageTarget(
							this, messageTitle, messageBody, pendingIntent, largeIcon);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post( new ImageLoadTask(this, largeIconPath, target));
				} else {
					// Otherwise the value is looked up as a drawable name in this package;
					// getIdentifier returns 0 when none exists, which falls back to the launcher
					// icon.
					int idOfDrawable = this.getResources().getIdentifier(largeIconPath, "drawable", this.getPackageName());
					if (idOfDrawable == 0) {
						showNotification(messageTitle, messageBody, pendingIntent, largeIcon);
					} else {
						showNotification(messageTitle, messageBody, pendingIntent,
								BitmapFactory.decodeResource(this.getResources(), idOfDrawable));
					}

				}
			} catch (Exception e) {
				// Any exception in this branch still ends in a notification with the default icon.
				e.printStackTrace();
				showNotification(messageTitle, messageBody, pendingIntent, largeIcon);
			}
		} else {
			showNotification(messageTitle, messageBody, pendingIntent, largeIcon);
		}
	}

}
