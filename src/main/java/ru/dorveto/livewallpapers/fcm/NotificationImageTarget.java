/*
 * Picasso Target that finishes a notification after a remote large icon is fetched: success shows
 * it with the loaded bitmap, failure with the default bitmap stored here, both through
 * MyFirebaseMessagingService.showNotification.
 */
package ru.dorveto.livewallpapers.fcm;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

final class NotificationImageTarget implements Target {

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
	public final void onBitmapFailed(Drawable errorDrawable) {
		service.showNotification(title, text, intent, bitmap);
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		service.showNotification(title, text, intent, bitmap);
	}

	/**
	 * Nothing is shown before loading; the notification appears only from the other two callbacks.
	 */
	@Override
	public final void onPrepareLoad(Drawable placeHolderDrawable) {
	}
}
