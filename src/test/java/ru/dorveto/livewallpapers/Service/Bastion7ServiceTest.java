package ru.dorveto.livewallpapers.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.UI.Activity.TutorialFreeActivity;
import ru.dorveto.livewallpapers.entities.State;

@RunWith(RobolectricTestRunner.class)
public class Bastion7ServiceTest {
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
        controller.destroy();
        AppSettings.wallpaperActive = false;
        AppSettings.tutorialFreeShown = false;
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
        new LicenseManager(RuntimeEnvironment.getApplication()).check();
        assertTrue(new LicenseManager(RuntimeEnvironment.getApplication()).isAvailable());
        updater.publish(rainy, licence.getLocation());
        assertEquals(0.9f, shown.cloudiness, 0f);
    }
}
