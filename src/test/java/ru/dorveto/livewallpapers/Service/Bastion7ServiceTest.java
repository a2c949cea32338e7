package ru.dorveto.livewallpapers.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import darksky.ForecastServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.UI.Activity.TutorialFreeActivity;
import ru.dorveto.livewallpapers.entities.LocationPoint;
import ru.dorveto.livewallpapers.entities.State;

@RunWith(RobolectricTestRunner.class)
public class Bastion7ServiceTest {
    private final ForecastServer server = new ForecastServer();
    private ServiceController<Bastion7Service> controller;
    private Bastion7Service service;
    private final List<State> received = new ArrayList<>();
    private final ServiceObserver observer = new ServiceObserver() {
        @Override
        public void onModeChanged(int mode) {
        }

        @Override
        public void onWeatherChanged(State data) {
            received.add(data);
        }
    };

    public Bastion7ServiceTest() throws Exception {
    }

    @Before
    public void bind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(Bastion7Service.class).create();
        service = ((ServiceBinder) controller.get().onBind(new Intent(app, Bastion7Service.class))).getService();
        // the test drives the refreshes itself: stop the update thread
        while (!service.running) Thread.sleep(5);
        service.running = false;
        service.updateThread.interrupt();
        service.updateThread.join();
    }

    @After
    public void unbind() {
        server.stop();
        controller.destroy();
        AppSettings.isCelsius = true;
        AppSettings.windSpeedUnit = 0;
        AppSettings.notificationEnabled = true;
        AppSettings.backgroundBrightness = 0f;
        AppSettings.wallpaperActive = false;
        AppSettings.tutorialFreeShown = false;
    }

    private static String entry(long time) {
        return "{\"time\":" + time / 1000 + ",\"summary\":\"clear\",\"temperature\":10,\"windSpeed\":4,\"windBearing\":90}";
    }

    /** The location in use gets a forecast of 10 °C, wind 4 m/s from the east, from the stand-in server. */
    private void forecastDownloaded() throws Exception {
        AppSettings.darkSkyUrl = server.baseUrl();
        long now = System.currentTimeMillis();
        LocationPoint lp = new LocationPoint(55.75f, 37.62f, "Moscow", "Moscow, Russia", "moscow", false);
        server.serve(lp.getLat(), lp.getLng(), "{\"currently\":" + entry(now - 1800000) + ",\"hourly\":{\"data\":["
                + entry(now + 1800000) + "," + entry(now + 5400000) + "]}}");
        App app = App.get(service);
        app.setLocationInUse(lp);
        service.setForecastCallback(observer);
        service.refreshWeather();
        for (int i = 0; i < 500 && (app.stateManager(lp).getDownloadTime() == 0 || service.getWeatherSource().isDownloading()); i++) Thread.sleep(20);
        service.refreshWeather();
        AppSettings.widgetUpdateRequested = true;
        service.updateWidgetsAndNotifications();
    }

    private View notification() {
        NotificationManager nm = service.getSystemService(NotificationManager.class);
        android.app.Notification n = shadowOf(nm).getNotification(101);
        return n == null ? null : n.contentView.apply(service, null);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void boundServicePublishesForecastToObserverNotificationAndWidgets() throws Exception {
        AppSettings.isCelsius = false;
        AppSettings.windSpeedUnit = 1;
        forecastDownloaded();
        // the forecast's 10 °C
        assertEquals(10f, received.get(received.size() - 1).temperature, 1f);
        View view = notification();
        assertEquals(Math.round(service.getCurrentWeather().temperature * 1.8f + 32) + "°", text(view, R.id.tempTV));
        // 4 m/s from the east
        assertTrue(text(view, R.id.windTv).endsWith(" 9 mph, E"));
        assertEquals("Moscow", text(view, R.id.locationTV));
        List<String> updated = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            updated.add(sent.getComponent().getShortClassName());
        }
        for (int n = 1; n <= 5; n++) {
            assertTrue(updated.contains(".remote.widgets.providers.DetailWidget" + n));
        }
        // light path: no request and a recent update refresh widgets 2 and 3 only
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        service.updateWidgetsAndNotifications();
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        AppSettings.notificationEnabled = false;
        AppSettings.widgetUpdateRequested = true;
        service.updateWidgetsAndNotifications();
        assertNull(notification());
    }

    @Test
    public void notificationColoursFollowBackgroundBrightness() throws Exception {
        AppSettings.backgroundBrightness = 0.75f;
        forecastDownloaded();
        View view = notification();
        int light = service.getResources().getColor(R.color.notification_light);
        assertEquals(light, ((TextView) view.findViewById(R.id.tempTV)).getCurrentTextColor());
        assertEquals(0xFF3F3F3F, ((ColorDrawable) view.getBackground()).getColor());
        AppSettings.backgroundBrightness = -1f;
        AppSettings.widgetUpdateRequested = true;
        service.updateWidgetsAndNotifications();
        view = notification();
        assertEquals(0, ((ColorDrawable) view.getBackground()).getColor() >>> 24);
        assertEquals(service.getResources().getColor(R.color.notification_dark),
                ((TextView) view.findViewById(R.id.tempTV)).getCurrentTextColor());
    }

    @Test
    public void screenOffStopsAndScreenOnRestartsUpdates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(service.keyguardLocked);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(service.keyguardLocked);
        for (int i = 0; i < 200 && !service.running; i++) Thread.sleep(5);
        assertTrue("update thread started again", service.running);
    }

    @Test
    public void publishesOnlyOnItsConditions() {
        service.setForecastCallback(observer);
        service.refreshWeather();
        assertEquals("forced first publish", 1, received.size());
        service.refreshWeather();
        assertEquals("nothing new within 5 s", 1, received.size());
        AppSettings.dataChanged = true;
        service.refreshWeather();
        assertEquals("settings changed", 2, received.size());
    }

    @Test
    public void unlicensedUnplugAnimatesAndOpensProOnlyDialog() throws Exception {
        AppSettings.wallpaperActive = true;
        service.setForecastCallback(observer);
        service.refreshWeather();
        service.setForecastCallback(null);
        assertFalse(service.getLocationProvider().isAvailable());
        Thread.sleep(100);
        service.refreshWeather();
        float progress = service.getForecastUpdater().getRenderer().progress;
        assertTrue("mid-animation progress " + progress, progress > 0 && progress < 1);
        assertTrue(service.animating);
        Thread.sleep(2000);
        service.refreshWeather();
        assertFalse("animation ends after its window", service.animating);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TutorialFreeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withoutLicenceTheWallpaperGetsNoLiveWeather() throws Exception {
        State rainy = new State(1000L, 0, 0L);
        rainy.cloudiness = 0.9f;
        rainy.precipitationType = 1;
        rainy.precipitation = 3f;
        rainy.temperature = 12f;
        LicenseManager licence = service.getLocationProvider();
        ForecastUpdater updater = service.getForecastUpdater();
        updater.publish(rainy, licence.getLocation());
        State shown = updater.getRenderer().state;
        assertEquals(0f, shown.cloudiness, 0f);
        assertEquals(State.TYPE_CLEAR, shown.weatherType);
        assertEquals(12f, shown.temperature, 0f);

        licence.updatePurchases(java.util.Collections.singletonList(
                new com.android.billingclient.api.Purchase("{\"productId\":\"scene_autumn\"}", "")));
        updater.publish(rainy, licence.getLocation());
        assertEquals(0.9f, shown.cloudiness, 0f);
    }
}
