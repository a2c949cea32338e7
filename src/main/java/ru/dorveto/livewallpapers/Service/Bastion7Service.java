/*
 * Background service that keeps a shared weather State and pushes it to the wallpaper renderer,
 * five home-screen widget providers and an ongoing notification. refreshWeather republishes
 * pendingWeather when a flag or timeout demands it. While a plug-in or unplug transition runs, it
 * blends fromWeather into toWeather over animDuration. updateWidgetsAndNotifications publishes
 * currentWeather for widgets and then refreshes either two providers or the notification plus all
 * five. onCreate must run first: it builds the State objects, data source, scheduler and updater
 * the other methods use, and only then starts the update thread.
 */
package ru.dorveto.livewallpapers.Service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.util.Date;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.data.ForecastData;
import ru.dorveto.livewallpapers.Service.forecast.status.ServiceStatus;
import ru.dorveto.livewallpapers.Service.location.ForecastListener;
import ru.dorveto.livewallpapers.Service.location.UpdateScheduler;
import ru.dorveto.livewallpapers.Settings.LiveWallpaperSettings;
import ru.dorveto.livewallpapers.Settings.SettingsHandler;
import ru.dorveto.livewallpapers.UI.Activity.TutorialFreeActivity;
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.format.TimeUtils;
import ru.dorveto.livewallpapers.format.WeatherFormatter;
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget1;
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget2;
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget3;
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget4;
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget5;

/**
 * Главный сервис,  управляющий обновлением данных
 */
public class Bastion7Service extends Service implements SharedPreferences.OnSharedPreferenceChangeListener, ForecastListener, ForecastNotifier {

    /**
     * Null when no observer is attached; setForecastCallback starts a transition when this goes
     * from null to set or back.
     */
    ServiceObserver forecastCallback;  //слушатель
    /**
     * Wall-clock millis of the last widget pass; zeroed on a stop mode so the next pass sees an
     * old timestamp and takes the full path.
     */
    long lastWidgetUpdate;
    /**
     * Stays null until the first full widget pass builds the notification; that null check chooses
     * between creating and updating it.
     */
    RemoteViews notificationViews;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    PendingIntent contentIntent;
    boolean notificationShown;
    String logTag = "BS7 Bastion7Service";
    Context appContext;
    Thread updateThread;
    boolean running = false;
    /**
     * The same id is given to the builder and to the channel created on Android O and later.
     */
    String notificationChannelId = "bs7_notification_id0";
    ForecastData weatherSource; //источник данных
    ForecastUpdater forecastUpdater;
    UpdateScheduler updateScheduler;
    private LicenseManager locationProvider;
    private ServiceBinder binder;
    private BroadcastReceiver screenReceiver;
    private FirebaseAnalytics analytics;


    /**
     * One runnable instance is reused by every thread that startUpdateThread creates.
     */
    private Runnable updateTask = new PollingTask(this);

    private long animStartTime;

    private boolean tutorialPending;
    /**
     * Visibility seen on the previous refreshWeather call, so a publish is forced once when the
     * wallpaper has just become hidden.
     */
    private boolean wasWallpaperVisible = true;
    /**
     * Starts true so the first refreshWeather call always publishes.
     */
    private boolean forceUpdate = true;

    public boolean animating = false;
    /**
     * The object refreshWeather returns; it is mutated in place on every call rather than
     * replaced.
     */
    private State pendingWeather;  //отображаемые данные
    boolean keyguardLocked;
    State currentWeather;  //текущие данные
    /**
     * Both transition endpoints are long-lived objects filled by copyFrom and publish, never
     * reassigned.
     */
    private State fromWeather = new State(0L, 0, 0L);  //начальные данные перехода
    private State toWeather = new State(0L, 0, 0L);  //конечные данные перехода
    private long lastRefreshTime;
    /**
     * Default only; each startWeatherAnimation call overwrites it.
     */
    private long animDuration = 2000;
    public Bastion7Service() {
        // The binder holds this service and is handed out unchanged by every onBind call.
        binder = new ServiceBinder(this);
    }

    /**
     * Приходят данные от сервиса геолокации
     *
     * @param latitude
     * @param longitude
     * @param source         источник данных
     * @param fromProviderOS исходя из данных ОС
     */
    @Override
    public final void onLocationUpdate(float latitude, float longitude, String source, boolean fromProviderOS) {
        // Only the coordinates are forwarded to the updater.
        forecastUpdater.setLocation(latitude, longitude);
    }

    @Override
    public final void onModeChanged(int mode) {
        // Makes the next refreshWeather publish data for the new mode.
        forceUpdate = true;
        if (forecastCallback != null) forecastCallback.onModeChanged(mode);

        // Mode 0 is handled the same as STOPPED.
        if (mode == ServiceStatus.STOPPED || mode == 0) {
            lastWidgetUpdate = 0;
            //force widget update
            if (running) {
                updateThread.interrupt();
            }
        }
    }

    /**
     * Отправить команду обновления на виджет
     *
     * @param context Context
     * @param cls     Widget class
     */
    @SuppressWarnings("deprecation")
    private static void sendWidgetUpdate(Context context, @SuppressWarnings("rawtypes") Class cls) {
        // Explicit broadcast to the provider class carrying the ids of all its placed instances;
        // with none placed, an empty id array is still sent.
        Intent i = new Intent(context.getApplicationContext(), cls);
        i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, cls));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later, also tells collection widgets to reload the list view bound to
            // android.R.id.list.
            appWidgetManager.notifyAppWidgetViewDataChanged(ids, android.R.id.list);
        }

        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(i);
    }

    public final void setForecastCallback(ServiceObserver observer) {
        // Attaching a first observer plays a 500 ms transition and detaching the last one plays a
        // 2000 ms transition that may end in the tutorial. Swapping one observer for another, or
        // passing null when none is set, starts no transition.
        if (forecastCallback == null && observer != null && AppSettings.wallpaperActive) {
            //plug in
            startWeatherAnimation(500, false);
        } else if (forecastCallback != null && observer == null && AppSettings.wallpaperActive) {
            //unplug
            startWeatherAnimation(2000, true);
        }
        forecastCallback = observer;
        // Invalidating the source and forcing an update make the next refresh rebuild data for the
        // new observer state.
        weatherSource.invalidate();
        forceUpdate = true;
    }

    private void startWeatherAnimation(long time, boolean doDisable) {
        // Snapshots the currently shown state as the start and aims the end animDuration ms past
        // the source's current time; for a 500 ms transition at source time T, toWeather.time
        // becomes T + 500.
        animStartTime = System.currentTimeMillis();
        animDuration = time;
        fromWeather.copyFrom(pendingWeather);
        toWeather.time = weatherSource.getCurrentTime() + animDuration;
        tutorialPending = false;
        if (doDisable) {
            // With no available location, the updater fills the target from the location object
            // and the tutorial is queued for when the transition ends.
            if (!locationProvider.getLocation().isAvailable()) {
                forecastUpdater.publish(toWeather, locationProvider.getLocation());
                tutorialPending = true;
            } else {
                publishWeather(toWeather, false);
                forecastUpdater.publish(toWeather);
            }
        } else {
            publishWeather(toWeather, false);
        }

        // Set last, after toWeather has been filled, so refreshWeather never interpolates toward
        // an unfilled target.
        animating = true;
    }

    public final void requestRefresh() {
        // Each call starts its own RefreshThread; repeated calls are not merged.
        RefreshThread rt = new RefreshThread(this);
        rt.start();
    }

    public final State refreshWeather() {
        // Marked not loaded while it is being rebuilt; set true again only on the publish path or
        // during interpolation.
        pendingWeather.loaded = false;
        locationProvider.check();
        weatherSource.prepare();
        pendingWeather.time = weatherSource.getDataTime();

        // A republish happens when any of these holds: data changed, the source is stale, an
        // update is forced, the wallpaper has just been hidden, more than 5000 ms have passed
        // since the last refresh, or there is no data time yet. lastRefreshTime starts at 0, so
        // the very first call republishes.
        if (AppSettings.dataChanged || weatherSource.isStale() || forceUpdate ||
                (!AppSettings.wallpaperVisible && wasWallpaperVisible) || !TimeUtils.isWithinPeriod(lastRefreshTime, System.currentTimeMillis(), 5000) || pendingWeather.time == 0) {

            // Flags and the timestamp are reset before publishing, so a change that arrives during
            // the publish triggers another one.
            AppSettings.dataChanged = false;
            lastRefreshTime = System.currentTimeMillis();
            forceUpdate = false;
            publishWeather(pendingWeather, false);

            pendingWeather.loaded = true;

            if (forecastCallback != null) forecastCallback.onWeatherChanged(pendingWeather);

            // With no observer, the updater also fills pendingWeather itself, using the cached
            // location only when that setting is on and a location is available.
            if (forecastCallback == null) {
                if (AppSettings.useCachedLocation && locationProvider.getLocation().isAvailable()) {
                    forecastUpdater.publish(pendingWeather);
                } else {
                    forecastUpdater.publish(pendingWeather, locationProvider.getLocation());
                }

                pendingWeather.loaded = true;
            }
        }

        // Aliases only: writes to newData change pendingWeather, which is what this method
        // returns.
        State newData = pendingWeather;
        State oldData = fromWeather;
        State weatherTo = toWeather;

        if (animating) {
            //если ещё в пределах анимации
            long shiftTime = System.currentTimeMillis();

            // The transition ends once animDuration has elapsed, or early when an observer is
            // attached and the source is stale by more than 1000 ms in either direction.
            if (!TimeUtils.isWithinPeriod(animStartTime, shiftTime, animDuration) ||
                    ((weatherSource.isStale() && Math.abs(weatherSource.getStaleness()) > 1000) && forecastCallback != null)) {
                animating = false; //закончить анимацию
                // Forces the next call to republish the final, non-interpolated state.
                forceUpdate = true;

                // The tutorial opens only if it was never shown, the unplug path queued it, the
                // wallpaper is active, and no dialog or settings screen is open.
                if (!AppSettings.tutorialFreeShown && tutorialPending && AppSettings.wallpaperActive)
                    if (!AppSettings.dialogOpen && !AppSettings.settingsOpen) {
                        Intent tutorialIntent = new Intent(appContext, TutorialFreeActivity.class);
                        //use FLAG_ACTIVITY_NEW_TASK to launch a new activity
                        //---from a service (non-activity context)---
                        tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // CLEAR_TASK clears any existing task of that activity before it starts.
                        tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        appContext.startActivity(tutorialIntent);
                    }
            } else {
                //анимируем
                // Mapped from the elapsed time: epoch milliseconds as floats lose the animation's scale.
                final float progress = Math.max(0, Math.min(1, TimeUtils.remap(0, 1, System.currentTimeMillis() - animStartTime, 0, animDuration)));
                // Time is blended linearly: from 1000 to 3000 at progress 0.25 gives 1000 + 500 =
                // 1500.
                newData.time = (long) ((weatherTo.time - oldData.time) * progress) + oldData.time;
                newData.interpolate(oldData, weatherTo, progress);

                // The renderer gets both endpoints and the progress as well as the blended state,
                // at the updater's current width and height.
                forecastUpdater.getRenderer().render(newData, oldData, weatherTo, progress, forecastUpdater.width, forecastUpdater.height);
                // Overwritten after interpolation, so the day/night share shows the target value
                // instead of a blended one.
                newData.dayNightPercent = weatherTo.dayNightPercent;
                newData.loaded = true;
            }
        }

        // Recorded after the checks above so the just-hidden test compares against this call next
        // time.
        wasWallpaperVisible = AppSettings.wallpaperVisible;
        //принудит к обновлению виджеты
        if (AppSettings.widgetUpdateRequested && running) {
            // The request flag stays set until updateAllWidgets clears it, so every refresh until
            // then interrupts the thread again.
            updateThread.interrupt();
        }

        return pendingWeather;
    }

    private void publishWeather(State data, boolean forWidgets) {
        // Locks on the service so a scheduler reset and its publish from one thread are never
        // interleaved with another thread's.
        synchronized (Bastion7Service.this) {
            updateScheduler.reset();
            forecastUpdater.publish(data, forWidgets);
        }
    }

    /**
     * Обновление виджетов и шторки
     */
    void updateWidgetsAndNotifications() {
        // The widget State is stamped with the source's current time before publishing with the
        // widget flag set.
        currentWeather.time = weatherSource.getCurrentTime();
        publishWeather(currentWeather, true);
        // Quick path when no update was requested and the last pass is within
        // widgetUpdateInterval: only two providers refresh and the notification is left alone.
        if (!AppSettings.widgetUpdateRequested && TimeUtils.isWithinPeriod(lastWidgetUpdate, System.currentTimeMillis(),
                AppSettings.widgetUpdateInterval)) {
            Log.d(logTag, "updateWidgetsAndNotifications time " + new Date(currentWeather.time).toString());
            updateAllWidgets(false);
        } else {
            if (notificationViews == null) {
                //первое создание уведомления
                State data = currentWeather;
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Intent detailIntent = new Intent(appContext, DetailActivity.class);
                // Tapping the notification opens DetailActivity; FLAG_IMMUTABLE is set because
                // Android 12 and later require a mutability flag.
                contentIntent = PendingIntent.getActivity(appContext, 0, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
                Intent settingsIntent = new Intent(appContext, Bastion7ServiceReceiver.class);
                settingsIntent.setAction("ACTION_NOTIFICATION_SETTINGS");
                PendingIntent settingsPendingIntent = PendingIntent.getBroadcast(appContext, 0, settingsIntent, PendingIntent.FLAG_IMMUTABLE);
                notificationViews.setOnClickPendingIntent(R.id.notifMenuButton, settingsPendingIntent);
                notificationBuilder = new NotificationCompat.Builder(appContext, notificationChannelId).setOngoing(true)
                        .setContent(notificationViews).setPriority(NotificationCompat.PRIORITY_MAX).setContentIntent(contentIntent)
                        .setSmallIcon(WeatherFormatter.Companion.getNotifIconResId(appContext, data.temperature));
                // From Android O, a notification must be posted to an existing channel, so the
                // channel is created before the first notify.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(notificationChannelId,
                            getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                Notification notification = notificationBuilder.build();
                // Ongoing, so the notification cannot be swiped away.
                notification.flags = Notification.FLAG_ONGOING_EVENT | notification.flags;
                // On this first pass, a false result posts nothing, yet notificationViews is
                // already set, so later passes go to the update-or-cancel branches.
                if (updateNotificationViews(data)) {
                    try {
                        // The fixed id 101 is reused below to replace or cancel the same
                        // notification.
                        notificationManager.notify(101, notification);
                        notificationShown = true;
                    } catch (Exception e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                }
            } else if (updateNotificationViews(currentWeather)) {
                // The notification is rebuilt so the new view contents and small icon take effect.
                notificationManager.notify(101, notificationBuilder.build());
                notificationShown = true;
            } else {
                // Removed while the updater is busy or notifications are disabled.
                notificationManager.cancel(101);
                notificationShown = false;
            }
            updateAllWidgets(true);
            Log.d(logTag, "updateWidgetsAndNotifications fully " + new Date(currentWeather.time).toString());
        }
        // Stamped on both paths, so the quick path repeats until widgetUpdateInterval passes
        // again.
        lastWidgetUpdate = System.currentTimeMillis();
    }

    /**
     * Принудительное обновление виджетов
     *
     * @param allWidgets обновить все виджеты, иначе только DetailWidget2 и DetailWidget3
     */
    private void updateAllWidgets(boolean allWidgets) {
        // Every provider gets the service reference, even when only two of them are refreshed.
        DetailWidget1.setService(this);
        DetailWidget2.setService(this);
        DetailWidget3.setService(this);
        DetailWidget4.setService(this);
        DetailWidget5.setService(this);

        if (allWidgets) {
            sendWidgetUpdate(appContext, DetailWidget1.class);
            sendWidgetUpdate(appContext, DetailWidget2.class);
            sendWidgetUpdate(appContext, DetailWidget3.class);
            sendWidgetUpdate(appContext, DetailWidget4.class);
            sendWidgetUpdate(appContext, DetailWidget5.class);
        } else {
            sendWidgetUpdate(appContext, DetailWidget2.class);
            sendWidgetUpdate(appContext, DetailWidget3.class);
        }

        // Clearing the request lets the next pass take the quick path again and stops
        // refreshWeather interrupting the thread.
        AppSettings.widgetUpdateRequested = false;
    }

    /**
     * Обновление шторки
     *
     * @param data
     * @return
     */
    private boolean updateNotificationViews(State data) {
        // Returns false while the updater is busy or notifications are off; callers then skip
        // posting or cancel.
        if (forecastUpdater.busy || !AppSettings.notificationEnabled) {
            return false;
        }

        notificationViews.setImageViewResource(R.id.image, WeatherFormatter.Companion.getStateIconResId(appContext, data, 0));
        notificationViews.setTextViewText(R.id.tempTV, WeatherFormatter.Companion.formatTemperature(data.temperature));

        // Wind text is the same in both branches; only the second line differs, showing
        // precipitation probability instead of the location name while loading or with no data.
        if ((data.condition == ServiceStatus.LOADING ||
                data.condition == ServiceStatus.NO_DATA)) {
            notificationViews.setTextViewText(R.id.windTv, getString(R.string.wind) + " " + WeatherFormatter.Companion.formatWindSpeed(data.windSpeed, appContext) + ", " + WeatherFormatter.Companion.getWindDirectionLabel(data.windDirection, appContext));
            notificationViews.setTextViewText(R.id.locationTV, getString(R.string.probability_of_precipitation) + " " + WeatherFormatter.Companion.formatHumidity(data.precipitationProbability, true));
        } else {
            notificationViews.setTextViewText(R.id.windTv, getString(R.string.wind) + " " + WeatherFormatter.Companion.formatWindSpeed(data.windSpeed, appContext) + ", " + WeatherFormatter.Companion.getWindDirectionLabel(data.windDirection, appContext));
            notificationViews.setTextViewText(R.id.locationTV, forecastUpdater.locationName);
        }

        int textColor;

        //общие правила стиля
        if (AppSettings.backgroundBrightness > 0.5) {
            //светлый
            textColor = getResources().getColor(R.color.notification_light);
            notificationViews.setInt(R.id.image, "setColorFilter", Color.WHITE);
        } else {
            //тёмный
            textColor = getResources().getColor(R.color.notification_dark);
            notificationViews.setInt(R.id.image, "setColorFilter", Color.BLACK);
        }

        int bgColor;
        // A negative brightness gives a fully transparent background. Otherwise the grey level is
        // inverted: brightness 0.25 gives c = 191 (opaque 191,191,191), and 1 gives black.
        if (AppSettings.backgroundBrightness < 0) {
            bgColor = Color.argb(0, 255, 255, 255);
        } else {
            int c = (int) (255 * (1 - AppSettings.backgroundBrightness));
            bgColor = Color.argb(255, c, c, c);
        }
        notificationViews.setInt(R.id.notificationLayout, "setBackgroundColor", bgColor);

        notificationViews.setTextColor(R.id.tempTV, textColor);
        notificationViews.setTextColor(R.id.locationTV, textColor);
        notificationViews.setTextColor(R.id.windTv, textColor);
        notificationViews.setInt(R.id.notifMenuButton, "setColorFilter", textColor);

        // Updates the builder only; the change shows on the next build and notify.
        notificationBuilder.setSmallIcon(WeatherFormatter.Companion.getNotifIconResId(appContext, data.temperature));

        return true;
    }

    /**
     * Запуск потока обновления
     */
    final void startUpdateThread() {
        // When not running, any previous thread is interrupted and dropped before a new one starts
        // with the same runnable.
        if (!running) {
            if (updateThread != null) {
                updateThread.interrupt();
                updateThread = null;
            }

            updateThread = new Thread(updateTask);
            updateThread.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept for intents and components that outlive individual
        // calls.
        appContext = getApplicationContext();

        analytics = FirebaseAnalytics.getInstance(appContext);
        AppSettings.filesPath = this.getFilesDir().getAbsolutePath();

        // The States are created before anything else so later setup and the update thread never
        // see them null.
        currentWeather = new State(0L, 0, 0L);
        pendingWeather = new State(0L, 0, 0L);

        KeyguardManager km = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        // The initial keyguard state is recorded here; the screen receiver gets the service for
        // later on/off broadcasts.
        keyguardLocked = km.inKeyguardRestrictedInputMode();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver(this);
        registerReceiver(screenReceiver, screenFilter);

        notificationShown = false;

        //настройки
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        sharedPref.registerOnSharedPreferenceChangeListener(this);
        // Settings are applied once with no preferences object and an empty key, before the
        // components below are built.
        SettingsHandler.applySettings(null, "", appContext, analytics);

        locationProvider = new LicenseManager(appContext);
        weatherSource = new ForecastData(appContext);
        updateScheduler = new UpdateScheduler(appContext, this);
        // Built after the source and scheduler it takes, and it receives this service as listener
        // and notifier.
        forecastUpdater = new ForecastUpdater(appContext, updateScheduler, weatherSource, this);
        ServiceHelper.initialize(appContext, locationProvider);

        // Started last, after every component it could use exists.
        startUpdateThread();

        Log.d(logTag, "Bastion7Service onCreate");
    }

    @Override
    public void onDestroy() {
        // The receivers are unregistered first, and afterwards each widget provider's service
        // reference is cleared.
        unregisterReceiver(screenReceiver);
        PreferenceManager.getDefaultSharedPreferences(appContext).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
        running = false;
        DetailWidget1.setService(null);
        DetailWidget2.setService(null);
        DetailWidget3.setService(null);
        DetailWidget4.setService(null);
        DetailWidget5.setService(null);

        Log.d(logTag, "Bastion7Service onDestroy");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        // Each changed key is passed on individually with the live preferences object.
        SettingsHandler.applySettings(sharedPref, key, appContext, analytics);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command asks for a full widget pass and wakes the update thread when it is
        // running.
        AppSettings.widgetUpdateRequested = true;
        if (running && updateThread != null) {
            updateThread.interrupt();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final ForecastData getWeatherSource() {
        return weatherSource;
    }

    public final LicenseManager getLocationProvider() {
        return locationProvider;
    }

    public final UpdateScheduler getUpdateScheduler() {
        return updateScheduler;
    }

    public final ForecastUpdater getForecastUpdater() {
        return forecastUpdater;
    }

    public final State getCurrentWeather() {
        return currentWeather;
    }

    /**
     * The notification's menu button: opens the settings from the shade.
     */
    public static class Bastion7ServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the settings action set on the notification's menu button; NEW_TASK
            // is required to start an activity from a receiver context.
            if ("ACTION_NOTIFICATION_SETTINGS".equals(intent.getAction())) {
                Intent settings = new Intent(context, LiveWallpaperSettings.class);
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settings);
            }
        }
    }
}
