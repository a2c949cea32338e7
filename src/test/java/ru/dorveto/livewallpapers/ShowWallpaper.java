package ru.dorveto.livewallpapers;

import com.badlogic.gdx.ApplicationAdapter;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;

import darksky.ForecastServer;
import ru.dorveto.livewallpapers.entities.LocationPoint;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.scene.SceneManager;
import ru.dorveto.livewallpapers.scene.element.Element;
import ru.dorveto.livewallpapers.scene.element.PositionedElement;
import ru.dorveto.livewallpapers.stubs.StandInGL;

/**
 * The start of the live wallpaper: runs WallpaperListener under libGDX's HeadlessApplication with
 * the stand-in GL (no EGL here), inside Robolectric for its Context, bound to the weather service
 * that publishes the weather of a location in use served by the stand-in forecast server, and
 * prints for a few frames the state drawn and each drawn element with its position, scale and alpha.
 * mvn -q test -Dtest=ShowWallpaper -Dsurefire.failIfNoSpecifiedTests=false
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
        App app = (App) RuntimeEnvironment.getApplication();
        ForecastServer server = new ForecastServer();
        if (System.getenv("SUN") != null) { // SUN=0..1: the manual sun position, stored as the settings store it
            android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putFloat(app.getString(R.string.manual_display_sun_key), Float.parseFloat(System.getenv("SUN"))).commit();
        }
        app.setLocationInUse(serveForecast(app, server, 0.7f));
        ServiceController<?> service = weatherService();
        WallpaperListener listener = new WallpaperListener(app);
        run(listener, 4, frame -> {
            listener.offsetChange(frame < 2 ? 0f : 1f, 0f, 0.5f, 0f, 0, 0);   // home screen paged right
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
        service.destroy();
        server.stop();
    }

    /** The weather service a wallpaper binds (ShowScreen.bindableService), after its first publish. */
    static ServiceController<?> weatherService() throws InterruptedException {
        ServiceController<?> service = ShowScreen.bindableService();
        State shown = ((ru.dorveto.livewallpapers.Service.Bastion7Service) service.get()).getForecastUpdater().getRenderer().state;
        for (int i = 0; i < 300 && shown.time == 0; i++) {
            Thread.sleep(10);
        }
        return service;
    }

    /** Serves a two-day forecast with the given cloud cover and lets the App's pipeline load it. */
    static LocationPoint serveForecast(App app, ForecastServer server, float cloudCover) throws Exception {
        LocationPoint point = new LocationPoint(55.75f, 37.62f, "Moscow", "Moscow", "moscow", false);
        AppSettings.darkSkyUrl = server.baseUrl();
        long now = System.currentTimeMillis() / 1000;
        StringBuilder hourly = new StringBuilder();
        for (long t = now - 7200; t < now + 48 * 3600; t += 3600) {
            hourly.append(hourly.length() > 0 ? "," : "").append("{\"time\":").append(t).append(",\"summary\":\"Clouds\",")
                    .append("\"temperature\":5,\"apparentTemperature\":5,\"cloudCover\":").append(cloudCover).append("}");
        }
        server.serve(point.getLat(), point.getLng(), "{\"hourly\":{\"data\":[" + hourly + "]}}");
        app.stateManager(point).refresh();
        for (int i = 0; i < 200 && app.stateManager(point).getDownloadTime() == 0; i++) {
            Thread.sleep(50);
        }
        return point;
    }

    /**
     * Runs the listener for the given frames on a 480x800 screen; after each one calls afterFrame.
     * This (main) thread runs the main looper meanwhile: the service binding is delivered there
     * before the first frame.
     */
    static void run(ApplicationListener listener, int frames, IntConsumer afterFrame) throws Throwable {
        Gdx.gl = Gdx.gl20 = StandInGL.create();
        CountDownLatch done = new CountDownLatch(1);
        CountDownLatch created = new CountDownLatch(1);
        CountDownLatch idled = new CountDownLatch(1);
        Throwable[] error = new Throwable[1];
        new HeadlessApplication(new ApplicationAdapter() {
            int frame;

            public void create() {
                try {
                    listener.create();
                    created.countDown();
                    idled.await();
                    listener.resize(480, 800);
                    listener.resume();
                } catch (Throwable e) {
                    error[0] = e;
                }
            }

            public void render() {
                if (frame < frames && error[0] == null) {
                    try {
                        listener.render();
                        afterFrame.accept(frame++);
                    } catch (Throwable e) {
                        error[0] = e;
                    }
                } else {
                    Gdx.app.exit();
                }
            }

            public void pause() {
                listener.pause();
            }

            public void dispose() {
                if (error[0] == null) {
                    listener.dispose();
                }
                done.countDown();
            }
        }, new HeadlessApplicationConfiguration());
        while (!done.await(10, TimeUnit.MILLISECONDS)) {
            boolean afterCreate = created.getCount() == 0;
            ShadowLooper.idleMainLooper();
            if (afterCreate) {
                idled.countDown();
            }
        }
        if (error[0] != null) {
            throw error[0];
        }
    }
}
