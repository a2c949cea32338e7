package ru.dorveto.livewallpapers;

import android.app.Activity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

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
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        if (System.getenv("PAGE") != null) { // PAGE=<key>: the settings sub-screen of that key
            intent.setAction(android.content.Intent.ACTION_VIEW).putExtra("page", System.getenv("PAGE"));
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        LocationRun.after(activity);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + screen.getName() + ", title: " + activity.getTitle());
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    /**
     * A service: started and bound as a screen binds it; after its update thread ran, prints the
     * ongoing notification's texts and the broadcasts it sent. The WidgetUpdater: the same with a
     * placed widget, after the updater's refresh, and the widget's views.
     */
    @SuppressWarnings("unchecked")
    private static void showService(Class<?> named) throws Exception {
        boolean widget = named == ru.dorveto.livewallpapers.remote.WidgetUpdater.class;
        Class<? extends android.app.Service> cls = widget ? ru.dorveto.livewallpapers.Service.Bastion7Service.class
                : (Class<? extends android.app.Service>) named;
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // the location in use, with a forecast made from now on the stand-in server
        darksky.ForecastServer server = new darksky.ForecastServer();
        AppSettings.darkSkyUrl = server.baseUrl();
        ru.dorveto.livewallpapers.entities.LocationPoint lp = new ru.dorveto.livewallpapers.entities.LocationPoint(
                59.94f, 30.31f, "Saint Petersburg", "Saint Petersburg, Russia", "spb", false);
        long hour = 3600000L, now = System.currentTimeMillis() / hour * hour;
        StringBuilder hourly = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            hourly.append(i == 0 ? "" : ",").append("{\"time\":").append((now + i * hour) / 1000)
                    .append(",\"summary\":\"cloudy\",\"temperature\":").append(5 + i % 6).append(",\"cloudCover\":0.8}");
        }
        server.serve(lp.getLat(), lp.getLng(), "{\"hourly\":{\"data\":[" + hourly + "]}}");
        App.get(app).setLocationInUse(lp);
        android.content.Intent intent = new android.content.Intent(app, cls);
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller =
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        controller.get().onBind(intent);
        Thread.sleep(3000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        if (widget) {
            showWidget(app);
        }
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        System.out.println("Service " + cls.getName());
        for (android.service.notification.StatusBarNotification posted : nm.getActiveNotifications()) {
            System.out.println("Notification " + posted.getId());
            print(posted.getNotification().contentView.apply(app, null), "  ");
        }
        for (android.content.Intent sent : org.robolectric.Shadows.shadowOf(app).getBroadcastIntents()) {
            System.out.println("Broadcast " + sent.getAction() + " to " + sent.getComponent());
        }
        controller.destroy();
        server.stop();
    }

    /** A widget placed on the home screen, refreshed by the App's WidgetUpdater. */
    private static void showWidget(android.app.Application app) throws Exception {
        android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
        int id = org.robolectric.Shadows.shadowOf(manager).createWidget(
                ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget6.class, R.layout.widget_detail);
        org.robolectric.Shadows.shadowOf(app).clearBroadcastIntents();
        App.get(app).getWidgetUpdater().updateWidgets(app, true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        long delay = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - android.os.SystemClock.uptimeMillis();
        System.out.println("Next widget work in " + delay + " ms, at " + new java.util.Date(System.currentTimeMillis() + delay));
        Thread.sleep(1500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("Widget DetailWidget6 after WidgetUpdater.updateWidgets:");
        print(org.robolectric.Shadows.shadowOf(manager).getViewFor(id), "  ");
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
