package ru.dorveto.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import com.android.billingclient.api.Purchase;

import darksky.ForecastServer;
import ru.dorveto.livewallpapers.Service.Bastion7Service;
import ru.dorveto.livewallpapers.core.state.SunCalculator;
import ru.dorveto.livewallpapers.engine.scene.behavior.AnimationBehavior;
import ru.dorveto.livewallpapers.entities.LocationPoint;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.scene.element.Element;
import ru.dorveto.livewallpapers.scene.element.PositionedElement;
import ru.dorveto.livewallpapers.scene.element.sky.*;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListenerTest {

    private static void waitFor(BooleanSupplier published) {
        for (int i = 0; i < 300 && !published.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // The shipped scene under the headless host, frame by frame, drawing what the bound weather
    // service publishes to its renderer; the last ones with the weather of the location in use:
    // without a licence as the licence form publishes it, with a purchase the live weather
    @Test
    public void shippedSceneIsBuiltUpdatedAndDrawn() throws Throwable {
        App app = (App) RuntimeEnvironment.getApplication();
        ForecastServer server = new ForecastServer();
        LocationPoint point = ShowWallpaper.serveForecast(app, server, 0.9f);
        ServiceController<?> controller = ShowWallpaper.weatherService();
        Bastion7Service service = (Bastion7Service) controller.get();
        State shown = service.getForecastUpdater().getRenderer().state;
        Purchase autumn = new Purchase("{\"productId\":\"scene_autumn\"}", "");
        WallpaperListener listener = new WallpaperListener(app);
        ShowWallpaper.run(listener, 6, frame -> {
            State state = listener.getState();
            PositionedElement halo = SceneManager.findElement("halo", SkyElement.class);
            PositionedElement star = SceneManager.findElement("star", FadeElement.class);
            MoonElement moon = SceneManager.findElement("moon", MoonElement.class);
            if (frame == 0) {
                StringBuilder order = new StringBuilder();
                for (Element element : SceneManager.elements) {
                    order.append(element.getName()).append(element.behavior.getClass().getSimpleName().charAt(0)).append(' ');
                    assertEquals(element.isEnabled(), ((PositionedElement) element).drawn);
                }
                // behaviours: Texture, Region, Atlas, Animation
                assertEquals("skyT starT sunR haloA moonA rainbowT cloudsA hillT ", order.toString());
                assertTrue(SceneManager.findElement("clouds", Element.class).behavior instanceof AnimationBehavior);
                assertEquals(4, AppSettings.timeOfDayCount);
                assertTrue(AppSettings.wallpaperVisible);
                shown.cloudiness = 1f;
                shown.moonPhase = 0.5f;
            } else if (frame == 1) {
                // Cloudy, full moon: overcast-full scale, full alpha; the moon sits in the star's zone
                assertEquals(1.2f, halo.behavior.getScaleX(), 0.01f);
                assertEquals(1f, halo.behavior.getAlpha(), 0.01f);
                assertEquals(moon.getCenterX(), halo.getCenterX(), 0.01f);
                assertEquals(0f, star.behavior.getAlpha(), 0f);
                shown.cloudiness = 0f;
                shown.moonPhase = 0f;
                moon.posX = 300f;
            } else if (frame == 2) {
                // Clear, new moon: clear-empty scale and alpha; the moon left the zone
                assertEquals(1f, halo.behavior.getScaleX(), 0.01f);
                assertEquals(0.2f, halo.behavior.getAlpha(), 0.01f);
                assertEquals(1f, star.behavior.getAlpha(), 0.01f);
                app.setLocationInUse(point);
                waitFor(() -> shown.temperature == 5f);   // the forecast of the location in use is published
            } else if (frame == 3) {
                assertEquals(0f, state.cloudiness, 0f);   // no licence: the scene without the live weather
                assertEquals(State.TYPE_CLEAR, state.weatherType);
                assertEquals(SunCalculator.Companion.moonPhase(state.time), state.moonPhase, 0f);
                // a purchase reaches the service as a changed preference; its next refresh publishes
                service.getLocationProvider().updatePurchases(Collections.singletonList(autumn));
            } else if (frame == 4) {
                waitFor(() -> shown.cloudiness > 0f);
            } else if (frame == 5) {
                assertEquals(0.9f, state.cloudiness, 0.001f);
                assertEquals(SunCalculator.Companion.moonPhase(state.time), state.moonPhase, 0f);
                float phase = Math.min(state.moonPhase * 2f, 2f - state.moonPhase * 2f);
                float full = (1f - (float) Math.cos(phase * Math.PI)) / 2f;
                assertEquals(0.2f + 0.8f * full, halo.behavior.getAlpha(), 0.01f);
                assertEquals(0.1f * (1f + 0.5f * full) + 0.9f * (0.8f + 0.4f * full), halo.behavior.getScaleX(), 0.01f);
            }
        });
        controller.destroy();
        server.stop();
        assertFalse(AppSettings.wallpaperVisible);
    }
}
