package ru.dorveto.livewallpapers.fcm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads the large icon of a push notification from its URL with Picasso, on the main thread, and
 * hands the result to the notification's target.
 */
final class ImageLoadTask implements Runnable {

	// Picasso holds targets weakly: the loads in flight are kept here until they end
	private static final Set<Target> loading = Collections.synchronizedSet(new HashSet<Target>());

	private static Picasso picasso;

	private final Context context;
	private final String url;
	private final NotificationImageTarget target;

	ImageLoadTask(MyFirebaseMessagingService service, String url, NotificationImageTarget target) {
		this.context = service.getApplicationContext();
		this.url = url;
		this.target = target;
	}

	@Override
	public void run() {
		Target load = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				loading.remove(this);
				target.onBitmapLoaded(bitmap, from);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				loading.remove(this);
				target.onBitmapFailed(errorDrawable);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				target.onPrepareLoad(placeHolderDrawable);
			}
		};
		loading.add(load);
		picasso(context).load(url).into(load);
	}

	private static synchronized Picasso picasso(Context context) {
		if (picasso == null) {
			picasso = new Picasso.Builder(context).build();
		}
		return picasso;
	}
}
