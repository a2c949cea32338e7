package ru.dorveto.livewallpapers.fcm;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.squareup.picasso.be;

final class NotificationImageTarget implements be {

	private MyFirebaseMessagingService service;
	private String title;
	private String text;
	private PendingIntent intent;
	private Bitmap bitmap;

	NotificationImageTarget(MyFirebaseMessagingService service, String title, String text, PendingIntent intent, Bitmap bitmap) {
		this.service = service;
		this.title = title;
		this.text = text;
		this.intent = intent;
		this.bitmap = bitmap;
	}

	@Override
	public final void a() {
		// Shows the notification with the bitmap given to the constructor.
		service.showNotification(title, text, intent, bitmap);
	}

	@Override
	public final void a(Bitmap bitmap) {
		// Shows the notification with the bitmap passed in here.
		service.showNotification(title, text, intent, bitmap);
	}
}
