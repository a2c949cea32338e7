package ru.dorveto.livewallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import darksky.ForecastServer;
import ru.dorveto.livewallpapers.Service.Bastion7Service;
import ru.dorveto.livewallpapers.entities.LocationPoint;

/**
 * The start: shows one screen of the app under Robolectric, prints what a person would read on it
 * and saves a picture of it to target/screens/<Activity>.png.
 * mvn -q test-compile exec:exec@show -Dscreen=<activity class>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = GeocoderShadow.class)
public class ShowScreen {

    public static void main(String[] args) {
        System.setProperty("screen", args[0]);
        Result result = new JUnitCore().run(ShowScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void show() throws Exception {
        Class<?> named = Class.forName(System.getProperty("screen"));
        if (android.app.Service.class.isAssignableFrom(named) || named == ru.dorveto.livewallpapers.remote.WidgetUpdater.class) {
            showService(named);
            return;
        }
        Class<? extends Activity> screen = (Class<? extends Activity>) named;
        LocationRun.before();
        boolean detail = screen.getSimpleName().equals("DetailActivity");
        ForecastServer server = detail ? serveWeather() : null;
        // libGDX's fragment (LaunchFragment, the scene behind the screen opened as an app) needs EGL,
        // which Robolectric lacks: shown as over the active live wallpaper instead
        AppSettings.wallpaperActive |= detail;
        ServiceController<?> service = null;
        for (java.lang.reflect.Field field : screen.getDeclaredFields()) { // screens that bind the weather service
            if (field.getType() == ru.dorveto.livewallpapers.Service.Bastion7Service.class) service = bindableService();
        }
        storeOffers();
        if (System.getenv("OFFLINE") != null) { // OFFLINE=1: the device has no network
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()
                    .getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        if (System.getenv("PAGE") != null) { // PAGE=<key>: the settings sub-screen of that key
            intent.setAction(android.content.Intent.ACTION_VIEW).putExtra("page", System.getenv("PAGE"));
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        LocationRun.after(activity);
        if (detail) {
            // the service's update thread downloads and publishes; the screen shows what it gets
            Thread.sleep(3000);
            ShadowLooper.idleMainLooper();
            if (System.getenv("OFFLINE") != null) { // a tap on the error line asks for a new download
                activity.findViewById(R.id.errorTextView).performClick();
                android.support.v4.widget.SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
                System.out.println("Error line tapped, refreshing: " + refresh.isRefreshing());
                Thread.sleep(2000);
                ShadowLooper.idleMainLooper();
                System.out.println("2 s later, refreshing: " + refresh.isRefreshing());
            }
        }
        for (int i = 0; i < 5; i++) { // half a second passes: images loaded in the background land
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + screen.getName() + ", title: " + activity.getTitle());
        print(root, "");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (activity.isFinishing()) {
            System.out.println("Finished");
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
        if (detail) {
            // a tap on the flipper shows its next page, the daily list
            View flipper = activity.findViewById(R.id.viewFlipper);
            flipper.performClick();
            ShadowLooper.idleMainLooper();
            System.out.println("After a tap on the flipper:");
            print(flipper, "");
            activity.finish();
            service.destroy();
            server.stop();
        }
    }

    /** Bastion7Service created, and the binder a screen gets when it binds it (Android's part). */
    static ServiceController<?> bindableService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, Bastion7Service.class);
        ServiceController<?> controller = Robolectric.buildService(Bastion7Service.class, intent).create();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                intent.getComponent(), controller.get().onBind(intent));
        return controller;
    }

    /**
     * The location in use, with a forecast made from now on the stand-in server; with
     * DEVICE_LOCATION the device's fix becomes the location in use, and the forecast is served there.
     */
    private static ForecastServer serveWeather() throws Exception {
        ForecastServer server = new ForecastServer();
        AppSettings.darkSkyUrl = server.baseUrl();
        String device = System.getenv("DEVICE_LOCATION");
        LocationPoint lp = device == null
                ? new LocationPoint(59.94f, 30.31f, "Saint Petersburg", "Saint Petersburg, Russia", "spb", false)
                : new LocationPoint(Float.parseFloat(device.split(",")[0]), Float.parseFloat(device.split(",")[1]), "", "", "", false);
        // hourly entries
        long hour = 3600000L, now = System.currentTimeMillis() / hour * hour - hour / 2;
        StringBuilder hourly = new StringBuilder();
        for (int i = 0; i < 72; i++) {
            hourly.append(i == 0 ? "" : ",").append("{\"time\":").append((now + i * hour) / 1000)
                    .append(",\"summary\":\"cloudy\",\"temperature\":").append(5 + i % 6)
                    .append(",\"apparentTemperature\":").append(2 + i % 6)
                    .append(",\"windSpeed\":4,\"windBearing\":90,\"humidity\":0.7,\"pressure\":1013")
                    .append(",\"precipProbability\":0.3,\"cloudCover\":0.8}");
        }
        server.serve(lp.getLat(), lp.getLng(), "{\"hourly\":{\"data\":[" + hourly + "]}}");
        if (device == null) {
            App.get(org.robolectric.RuntimeEnvironment.getApplication()).setLocationInUse(lp);
        }
        return server;
    }

    /**
     * A service: started and bound as a screen binds it; after its update thread ran, prints the
     * ongoing notification's texts and the broadcasts it sent. The WidgetUpdater: with no screen
     * open, a placed widget; the updater's refresh starts the service (Android's part: the service
     * made from the started intent); the widget's views and the same prints.
     */
    @SuppressWarnings("unchecked")
    private static void showService(Class<?> named) throws Exception {
        boolean widget = named == ru.dorveto.livewallpapers.remote.WidgetUpdater.class;
        Class<? extends android.app.Service> cls = widget ? ru.dorveto.livewallpapers.Service.Bastion7Service.class
                : (Class<? extends android.app.Service>) named;
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ForecastServer server = serveWeather();
        android.content.Intent intent = new android.content.Intent(app, cls);
        if (System.getenv("MESSAGE") != null) { // MESSAGE="key=value;...": a push message for the messaging service
            intent.setAction(com.google.firebase.messaging.FirebaseMessagingService.ACTION_MESSAGING_EVENT);
            for (String pair : System.getenv("MESSAGE").split(";")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller;
        if (widget) {
            controller = showWidget(app);
        } else {
            controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            controller.get().onBind(intent);
            Thread.sleep(3000);
            ShadowLooper.idleMainLooper();
        }
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        System.out.println("Service " + cls.getName());
        for (android.service.notification.StatusBarNotification posted : nm.getActiveNotifications()) {
            android.app.Notification n = posted.getNotification();
            System.out.println("Notification " + posted.getId() + (n.contentView != null ? "" : ": \"" + n.extras.get(android.app.Notification.EXTRA_TITLE)
                    + "\" \"" + n.extras.get(android.app.Notification.EXTRA_TEXT) + "\" opens " + org.robolectric.Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName()
                    + (n.getLargeIcon() != null ? ", with a large icon" : "")));
            if (n.contentView != null) print(n.contentView.apply(app, null), "  ");
        }
        for (android.content.Intent sent : org.robolectric.Shadows.shadowOf(app).getBroadcastIntents()) {
            System.out.println("Broadcast " + sent.getAction() + " to " + sent.getComponent());
        }
        controller.destroy();
        server.stop();
    }

    /** The store stand-in's offers (prices): OFFERS=sku=price;... Purchases only a test grants. */
    private static void storeOffers() {
        String offers = System.getenv("OFFERS");
        for (String offer : offers == null ? new String[0] : offers.split(";")) {
            com.android.billingclient.api.StoreStandIn.offer(offer.split("=")[0], offer.split("=")[1]);
        }
    }

    /** A widget placed on the home screen, refreshed by the App's WidgetUpdater, which starts the service. */
    private static ServiceController<?> showWidget(android.app.Application app) throws Exception {
        android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
        int id = org.robolectric.Shadows.shadowOf(manager).createWidget(
                ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget6.class, R.layout.widget_detail);
        org.robolectric.Shadows.shadowOf(app).clearBroadcastIntents();
        ru.dorveto.livewallpapers.statecore.StateManager forecast = App.get(app).stateManager(App.get(app).getLocationInUse());
        forecast.refresh(); // the forecast as an earlier run would have left it
        for (int i = 0; i < 300 && forecast.getDownloadTime() == 0; i++) Thread.sleep(10);
        App.get(app).getWidgetUpdater().updateWidgets(app, true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        long delay = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - android.os.SystemClock.uptimeMillis();
        System.out.println("Next widget work in " + delay + " ms, at " + new java.util.Date(System.currentTimeMillis() + delay));
        Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
        System.out.println("Started service " + started.getComponent().getClassName());
        ServiceController<?> service = Robolectric.buildService(Bastion7Service.class, started).create().startCommand(0, 1);
        Thread.sleep(3000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("Widget DetailWidget6 after WidgetUpdater.updateWidgets:");
        print(org.robolectric.Shadows.shadowOf(manager).getViewFor(id), "  ");
        return service;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
                // ids made at run time have no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
