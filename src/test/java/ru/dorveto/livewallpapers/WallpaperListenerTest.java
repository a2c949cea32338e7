package ru.dorveto.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dorveto.livewallpapers.engine.scene.behavior.*;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.scene.element.Element;
import ru.dorveto.livewallpapers.scene.element.PositionedElement;
import ru.dorveto.livewallpapers.scene.element.sky.*;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListenerTest {

    // J1: the shipped scene under the headless host, frame by frame
    @Test
    public void shippedSceneIsBuiltUpdatedAndDrawn() throws Throwable {
        WallpaperListener listener = new WallpaperListener(RuntimeEnvironment.getApplication());
        ShowWallpaper.run(listener, 3, frame -> {
            State state = listener.getState();
            PositionedElement halo = SceneManager.findElement("halo", SkyElement.class);
            PositionedElement star = SceneManager.findElement("star", FadeElement.class);
            MoonElement moon = SceneManager.findElement("moon", MoonElement.class);
            if (frame == 0) {
                StringBuilder order = new StringBuilder();
                for (Element element : SceneManager.elements) {
                    order.append(element.getName()).append(' ');
                    assertEquals(element.isEnabled(), ((PositionedElement) element).drawn);
                }
                assertEquals("sky star sun halo moon rainbow clouds hill ", order.toString());
                assertTrue(SceneManager.findElement("sky", Element.class).behavior instanceof TextureBehavior);
                assertTrue(SceneManager.findElement("sun", Element.class).behavior instanceof RegionBehavior);
                assertTrue(moon.behavior instanceof AtlasBehavior);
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
                assertTrue(star.behavior.getAlpha() < 0.1f);
                state.cloudiness = 0f;
                state.moonPhase = 0f;
                moon.posX = 300f;
            } else {
                // Clear, new moon: clear-empty scale and alpha; the moon left the zone
                assertEquals(1f, halo.behavior.getScaleX(), 0.01f);
                assertEquals(0.2f, halo.behavior.getAlpha(), 0.01f);
                assertEquals(1f, star.behavior.getAlpha(), 0.01f);
            }
        });
        assertFalse(AppSettings.wallpaperVisible);
    }
}
