/*
 * Receives Firebase Cloud Messaging messages and turns each into a system notification, filtered
 * by device language and by the purchase record kept in default shared preferences.
 * onMessageReceived takes the title and body from the notification payload when there is one,
 * otherwise from the "title" and "text" data keys, and passes them with the data map to
 * sendNotification. sendNotification drops the message when a filter key rules it out. Otherwise
 * it picks the activity to open from the "activity" key, loads a large icon, makes sure the
 * channel exists on Android O and later, and posts the notification.
 */
package ru.dorveto.livewallpapers.Service.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Settings.LiveWallpaperSettings;
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity;
import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity;
import ru.dorveto.livewallpapers.presentation.ui.activities.WeatherSourceActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * props is the message's data map; the filters run in order and any one of them returns
     * without posting anything.
     */
    private void sendNotification(String messageBody, String messageTitle, Map props){
        // Compares the device's language code with "appLanguage", ignoring case: a value of "ru"
        // on a device whose language is "en" drops the message.
        if (props.containsKey("appLanguage") && !Locale.getDefault().getLanguage().equalsIgnoreCase((String)props.get("appLanguage"))) {
            return;
        }
        // This is a substring test, so a value such as "ru,uk" blocks devices whose language is
        // either "ru" or "uk".
        if (props.containsKey("notForAppLanguage") && ((String)props.get("notForAppLanguage")).contains(Locale.getDefault().getLanguage())) {
            return;
        }
        // Preferences are read only when a purchase filter is present; with nothing stored the
        // string is empty, so any non-empty "forBought" value drops the message.
        if (props.containsKey("notForBought") || props.containsKey("forBought")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String boughts = prefs.getString(getString(R.string.bought_lwps_name_key), "");
            Log.d("MyFirebaseMsgService", "bought string = " +boughts);
            if (props.containsKey("notForBought") && boughts.contains((CharSequence) props.get("notForBought"))) {
                return;
            }
            if (props.containsKey("forBought") && !(boughts.contains((CharSequence) props.get("forBought")))) {
                return;
            }
        }

        // DetailActivity stays the target when "activity" is missing or holds an unrecognised
        // value.
        Class activityClass = DetailActivity.class;
        if (props != null  && props.size() > 0 && props.containsKey("activity")) {
            String actKey = (String) props.get("activity");
            if (actKey.equals("shop")) {
                activityClass = ShopActivity.class;
            }
            else if (actKey.equals("settings")) {
                activityClass = LiveWallpaperSettings.class;
            }
            else if (actKey.equals("weatherSource")) {
                activityClass = WeatherSourceActivity.class;
            }
        }
        Intent intent = new Intent(this, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is fixed at 0; FLAG_ONE_SHOT lets the pending intent fire once, and
        // FLAG_IMMUTABLE keeps its intent from being altered by the sender.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = "channel_id1";
        Bitmap largeIcon = null;
        try {
            // getIdentifier returns 0 when no drawable has that name, which falls through to the
            // launcher icon; any exception during lookup or decoding does the same.
            if (props != null && props.size() > 0 && props.containsKey("largeIcon") && getResources().getIdentifier((String) props.get("largeIcon"), "drawable", getPackageName()) != 0) {
                largeIcon = BitmapFactory.decodeResource(this.getResources(), getResources().getIdentifier((String) props.get("largeIcon"), "drawable", getPackageName()));
            } else {
                largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            }
        } catch (Exception e) {
            e.printStackTrace();
            largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.notif_flag)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(largeIcon);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; re-creating an existing channel id does not reset
        // it, so calling this on every message is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Every notification uses id 0, so a new one replaces the previous one instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // The data map is still passed here so its filter and routing keys apply to
            // notification-payload messages too.
            sendNotification(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle(), remoteMessage.getData());
        }
        else if (remoteMessage.getData().size() > 0) {
            // Missing keys leave empty strings rather than null, so the builder gets an empty
            // title or text.
            String messageTitle = "";
            String body = "";
            if (remoteMessage.getData().containsKey("title")) {
                messageTitle = remoteMessage.getData().get("title");
            }
            if (remoteMessage.getData().containsKey("text")) {
                body = remoteMessage.getData().get("text");
            }
            sendNotification(body,messageTitle, remoteMessage.getData());
        }
    }
}
