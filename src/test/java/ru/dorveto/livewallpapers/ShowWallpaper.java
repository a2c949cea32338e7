package ru.dorveto.livewallpapers;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.function.IntConsumer;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.scene.element.Element;
import ru.dorveto.livewallpapers.scene.element.PositionedElement;
import ru.dorveto.livewallpapers.stubs.StandInGL;

/**
 * The start of the live wallpaper: runs WallpaperListener under libGDX's HeadlessApplication with
 * the stand-in GL (no EGL here), inside Robolectric for its Context, and prints for a few frames
 * the state drawn and each drawn element with its position, scale and alpha.
 * mvn -q test-compile exec:exec@wallpaper
 */
@RunWith(RobolectricTestRunner.class)
public class ShowWallpaper {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(ShowWallpaper.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Throwable {
        WallpaperListener listener = new WallpaperListener(RuntimeEnvironment.getApplication());
        run(listener, 4, frame -> {
            State s = listener.getState();
            System.out.printf("Frame %d: time of day %d (%.2f), sun %.1f°%s, cloudiness %.2f, moon phase %.2f%n",
                    frame, s.timeNow, s.timePercent, s.sunAngle, s.sunToUp ? " rising" : "", s.cloudiness, s.moonPhase);
            for (Element element : SceneManager.elements) {
                if (element instanceof PositionedElement && ((PositionedElement) element).drawn) {
                    System.out.printf("  %-8s x %6.1f y %6.1f scale %.2f alpha %.2f%n", element.getName(),
                            element.behavior.getX(), element.behavior.getY(), element.behavior.getScaleX(),
                            element.behavior.getAlpha());
                }
            }
        });
    }

    /** Runs the listener for the given frames on a 480x800 screen; after each one calls afterFrame. */
    static void run(ApplicationListener listener, int frames, IntConsumer afterFrame) throws Throwable {
        Gdx.gl = Gdx.gl20 = StandInGL.create();
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] error = new Throwable[1];
        new HeadlessApplication(new ApplicationListener() {
            int frame;

            public void create() {
                try {
                    listener.create();
                    listener.resize(480, 800);
                    listener.resume();
                } catch (Throwable e) {
                    error[0] = e;
                    Gdx.app.exit();
                }
            }

            public void render() {
                if (frame >= frames || error[0] != null) {
                    return;
                }
                try {
                    listener.render();
                    afterFrame.accept(frame);
                } catch (Throwable e) {
                    error[0] = e;
                }
                if (++frame == frames || error[0] != null) {
                    Gdx.app.exit();
                }
            }

            public void resize(int width, int height) {
                listener.resize(width, height);
            }

            public void pause() {
                listener.pause();
            }

            public void resume() {
                listener.resume();
            }

            public void dispose() {
                if (error[0] == null) {
                    listener.dispose();
                }
                done.countDown();
            }
        }, new HeadlessApplicationConfiguration());
        done.await();
        if (error[0] != null) {
            throw error[0];
        }
    }
}
