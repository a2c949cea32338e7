/*
 * Robolectric tests for WidgetUpdater. The first places a detail widget, serves a forecast from a
 * local ForecastServer, starts the weather service and checks the widget update broadcasts, the
 * temperature shown, the service notification, the timing of the next work on a ten-minute grid
 * and the hold while the screen is off. The second checks that with no widgets, a screen receiver
 * and scheduled work exist only while keepUpdating is set. The helpers read and then clear
 * broadcasts recorded on the application shadow, so each check sees only broadcasts sent since the
 * last call; stop tears down the service and server and resets the static flag.
 */
package ru.dorveto.livewallpapers.remote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import darksky.ForecastServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.Bastion7Service;
import ru.dorveto.livewallpapers.Service.data.ForecastData;
import ru.dorveto.livewallpapers.entities.LocationPoint;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.format.WeatherFormatter;
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget7;

@RunWith(RobolectricTestRunner.class)
public class WidgetUpdaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from App rather than constructed, so the test exercises the updater instance App hands
     * out.
     */
    private final WidgetUpdater updater = App.get(app).getWidgetUpdater();
    /**
     * Local server whose base URL is set into AppSettings.darkSkyUrl before the forecast is
     * downloaded.
     */
    private final ForecastServer server = new ForecastServer();
    /**
     * Null until the first test builds the service; stop checks for null because the second test
     * never creates one.
     */
    private ServiceController<Bastion7Service> service;

    /**
     * The empty constructor declares throws Exception because the ForecastServer field initializer
     * can throw a checked exception, and Java requires every constructor to declare it.
     */
    public WidgetUpdaterTest() throws Exception {
    }

    @After
    public void stop() {
        if (service != null) service.destroy();
        server.stop();
        // Reset because keepUpdating is static and the second test sets it.
        AppSettings.keepUpdating = false;
    }

    /**
     * Idles the main looper first so posted updates have sent their broadcasts, then collects the
     * target class names of ACTION_APPWIDGET_UPDATE broadcasts and clears the record; a call with
     * the result ignored just discards earlier broadcasts.
     */
    private List<String> updatedProviders() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) names.add(sent.getComponent().getClassName());
        }
        shadowOf(app).clearBroadcastIntents();
        return names;
    }

    /**
     * Scans the receivers registered on the application for a ScreenReceiver instance.
     */
    private boolean screenReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof ScreenReceiver) return true;
        }
        return false;
    }

    @Test
    public void placedWidgetShowsForecastNotificationRefreshedNextWorkOnGrid() throws Exception {
        String w7 = DetailWidget7.class.getName();
        AppSettings.darkSkyUrl = server.baseUrl();
        LocationPoint lp = new LocationPoint(55.75f, 37.62f, "Moscow", "Moscow, Russia", "moscow", false);
        // Seconds, because the forecast JSON carries Unix time in seconds.
        long now = System.currentTimeMillis() / 1000;
        // Two hourly points half an hour either side of now, both at 10°, so any interpolation
        // between them gives 10.
        server.serve(lp.getLat(), lp.getLng(), "{\"hourly\":{\"data\":[{\"time\":" + (now - 1800)
                + ",\"summary\":\"clear\",\"temperature\":10},{\"time\":" + (now + 1800) + ",\"summary\":\"clear\",\"temperature\":10}]}}");
        App.get(app).setLocationInUse(lp);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Places a DetailWidget7 instance with the detail layout; the returned id is used later to
        // read its views.
        int id = shadowOf(widgets).createWidget(DetailWidget7.class, R.layout.widget_detail);
        App.get(app).stateManager(lp).refresh();
        // refresh() downloads on another thread, so this polls every 20 ms for up to 500 tries
        // (about 10 s) until a download time is set.
        for (int i = 0; i < 500 && App.get(app).stateManager(lp).getDownloadTime() == 0; i++) Thread.sleep(20);
        // the weather service runs and has shown its notification once
        service = Robolectric.buildService(Bastion7Service.class).create();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Waits up to about 3 s for notification 101 to appear and for widgetUpdateRequested to
        // clear; cancelAll then removes it, so the later check proves a new notification was
        // posted.
        for (int i = 0; i < 300 && (shadowOf(notifications).getNotification(101) == null || AppSettings.widgetUpdateRequested); i++) Thread.sleep(10);
        notifications.cancelAll();
        updatedProviders();
        updater.updateWidgets(app, true);
        assertTrue(updatedProviders().contains(w7));
        // the refresh starts the service: its start command asks for the notification
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // work due at once runs; the next waits for the 10-minute grid
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        // Delay from the current uptime to the next scheduled main looper task; adding it to wall
        // time gives when that work runs.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // The remainder modulo 600000 ms is the offset within a ten-minute slot; within one second
        // either side counts as on the grid, e.g. a remainder of 400 passes by being under 1000
        // and 599500 by being over 599000.
        long at = (System.currentTimeMillis() + delay) % 600000;
        assertTrue("next work at " + at + " past the grid", at < 1000 || at > 599000);
        // A State for now filled from stored forecast data gives the expected temperature, about
        // 10 from the served points.
        State expected = new State(System.currentTimeMillis(), 0, 0L);
        ForecastData.fillState(app, expected);
        assertEquals(10f, expected.temperature, 1f);
        TextView temp = shadowOf(widgets).getViewFor(id).findViewById(R.id.widgetTemp);
        // The widget's text must equal the formatter's output for that temperature.
        assertEquals(WeatherFormatter.Companion.formatTemperature(expected.temperature), temp.getText().toString());
        for (int i = 0; i < 300 && shadowOf(notifications).getNotification(101) == null; i++) Thread.sleep(10);
        assertNotNull("notification refreshed", shadowOf(notifications).getNotification(101));

        // Placing a widget and updating it registered the screen receiver.
        assertTrue(screenReceiverRegistered());

        // screen off: the keyguard holds refreshes back, screen on lets them run
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        updatedProviders();
        updater.updateWidgets(app, true);
        // While the screen is off, updateWidgets sends no update to the placed widget.
        assertFalse(updatedProviders().contains(w7));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        updatedProviders();
        updater.updateWidgets(app, true);
        assertTrue(updatedProviders().contains(w7));
    }

    @Test
    public void withoutWidgetsUpdatesOnlyWhileKeepUpdating() {
        // With no widgets placed, keepUpdating alone makes an update register the screen receiver
        // and schedule further work.
        AppSettings.keepUpdating = true;
        updater.updateWidgets(app, true);
        assertTrue(screenReceiverRegistered());
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        AppSettings.keepUpdating = false;
        updater.updateWidgets(app, true);
        // Once keepUpdating is cleared, the next update unregisters the receiver.
        assertFalse(screenReceiverRegistered());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling no task remains, and Robolectric reports a zero time when nothing is
        // scheduled.
        assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }
}
