/*
 * Runs the live wallpaper as an Android wallpaper service. When the engine application is created,
 * it does four things: it configures the rendering surface, marks the wallpaper active and visible
 * in the shared AppSettings fields, records the files directory, and hands a WallpaperListener
 * built on the application context to initialize. onDestroy clears the active flag again.
 */
package ru.dorveto.livewallpapers.Launch;

import android.content.Context;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import ru.dorveto.livewallpapers.WallpaperListener;
import ru.dorveto.livewallpapers.AppSettings;

/**
 * Обработка экрана-заставки
 */
public class AndroidWallpaperLauncher extends AndroidLiveWallpaperService {

    private ApplicationListener wallpaperListener;

    @Override
    public void onDestroy() {
        // Cleared before the parent teardown runs, so the flag is false even if that teardown
        // throws.
        AppSettings.wallpaperActive = false;
        try {
            // Exceptions from the parent teardown are printed and swallowed rather than
            // propagated.
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.hideStatusBar = false;
        config.useAccelerometer = true;
        config.getTouchEventsForLiveWallpaper = true;
        config.disableAudio = false;
        // Requests 8 bits for each of red, green, blue and alpha, so the surface has an alpha
        // channel.
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;

        AppSettings.wallpaperActive = true;
        AppSettings.wallpaperVisible = true;
        AppSettings.filesPath = this.getFilesDir().getAbsolutePath();
        Context context = getApplicationContext();

        wallpaperListener = new WallpaperListener(context);

        initialize(wallpaperListener, config);
    }
}
