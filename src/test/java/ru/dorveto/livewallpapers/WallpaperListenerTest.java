package ru.dorveto.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import darksky.ForecastServer;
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

    // J1: the shipped scene under the headless host, frame by frame; the last one with the weather
    // of the location in use from the pipeline
    @Test
    public void shippedSceneIsBuiltUpdatedAndDrawn() throws Throwable {
        App app = (App) RuntimeEnvironment.getApplication();
        ForecastServer server = new ForecastServer();
        LocationPoint point = ShowWallpaper.serveForecast(app, server, 0.9f);
        WallpaperListener listener = new WallpaperListener(app);
        ShowWallpaper.run(listener, 4, frame -> {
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
                state.cloudiness = 1f;
                state.moonPhase = 0.5f;
            } else if (frame == 1) {
                // Cloudy, full moon: overcast-full scale, full alpha; the moon sits in the star's zone
                assertEquals(1.2f, halo.behavior.getScaleX(), 0.01f);
                assertEquals(1f, halo.behavior.getAlpha(), 0.01f);
                assertEquals(moon.getCenterX(), halo.getCenterX(), 0.01f);
                assertEquals(0f, star.behavior.getAlpha(), 0f);
                state.cloudiness = 0f;
                state.moonPhase = 0f;
                moon.posX = 300f;
            } else if (frame == 2) {
                // Clear, new moon: clear-empty scale and alpha; the moon left the zone
                assertEquals(1f, halo.behavior.getScaleX(), 0.01f);
                assertEquals(0.2f, halo.behavior.getAlpha(), 0.01f);
                assertEquals(1f, star.behavior.getAlpha(), 0.01f);
                app.setLocationInUse(point);
            } else {
                assertEquals(0.9f, state.cloudiness, 0.001f);
                assertEquals(SunCalculator.Companion.moonPhase(state.time), state.moonPhase, 0f);
                float phase = Math.min(state.moonPhase * 2f, 2f - state.moonPhase * 2f);
                float full = (1f - (float) Math.cos(phase * Math.PI)) / 2f;
                assertEquals(0.2f + 0.8f * full, halo.behavior.getAlpha(), 0.01f);
                assertEquals(0.1f * (1f + 0.5f * full) + 0.9f * (0.8f + 0.4f * full), halo.behavior.getScaleX(), 0.01f);
            }
        });
        server.stop();
        assertFalse(AppSettings.wallpaperVisible);
    }
}
