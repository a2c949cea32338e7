/*
 * Robolectric tests of DetailActivity, the weather screen. It is fed by a real Bastion7Service
 * created in the test and a local ForecastServer that answers only for coordinates it was told to
 * serve. bindableService must run before the activity is built: it registers the service's binder
 * for bindService and points AppSettings.darkSkyUrl at the server. Downloads finish off the main
 * thread, so idleUntil alternates real sleeps with main-looper idles. The tests cover the location
 * in use shown in chosen units, a first start from a device fix, and the error line with its
 * retry.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.function.BooleanSupplier;

import darksky.ForecastServer;
import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.UI.UiUtils;
import ru.dorveto.livewallpapers.Service.Bastion7Service;
import ru.dorveto.livewallpapers.entities.LocationPoint;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, stopped in
     * stop().
     */
    private final ForecastServer server = new ForecastServer();
    private final LocationPoint moscow = new LocationPoint(55.75f, 37.62f, "Moscow", "Moscow, Russia", "moscow", false);
    private ServiceController<Bastion7Service> service;

    public DetailActivityTest() throws Exception {
    }

    /** The weather service, started now, and the binder the screen gets when it binds it. */
    private void bindableService() {
        Intent intent = new Intent(app, Bastion7Service.class);
        service = Robolectric.buildService(Bastion7Service.class, intent).create();
        // Registering the binder for the service's component means the activity's bindService
        // connects to this very service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
        AppSettings.darkSkyUrl = server.baseUrl();
        // LaunchFragment (libGDX) needs EGL, which Robolectric lacks
        AppSettings.wallpaperActive = true;
    }

    @After
    public void stop() {
        // Destroys the service that bindableService created, which every test here calls, and puts
        // back the static unit settings the tests change.
        service.destroy();
        server.stop();
        AppSettings.wallpaperActive = false;
        AppSettings.isCelsius = true;
        AppSettings.windSpeedUnit = 0;
        AppSettings.pressureUnit = 0;
    }

    /**
     * Runs at most 400 rounds of 25 ms, about ten seconds, and returns quietly on timeout, so
     * callers assert afterwards. It is package-visible because LocationsTest reuses it.
     */
    static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 10 °C hourly at the point, from the stand-in server. */
    private void serveTenDegrees(float lat, float lng) {
        // The start is the current hour floored, minus half an hour, so the first entry is 30
        // minutes old and now falls inside it. At 12:20 the start is 11:30. Sixty hourly entries
        // cover two and a half days, and times are sent in seconds.
        long hour = 3600000L, start = System.currentTimeMillis() / hour * hour - hour / 2;
        StringBuilder hourly = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            hourly.append(i == 0 ? "" : ",").append("{\"time\":").append((start + i * hour) / 1000)
                    .append(",\"summary\":\"Cloudy\",\"temperature\":10,\"cloudCover\":0.8}");
        }
        server.serve(lat, lng, "{\"hourly\":{\"data\":[" + hourly + "]}}");
    }

    @Test
    public void showsForecastOfLocationInUseInChosenUnits() throws Exception {
        bindableService();
        serveTenDegrees(moscow.getLat(), moscow.getLng());
        App.get(app).setLocationInUse(moscow);
        // Fahrenheit, wind unit 2 (km/h) and pressure unit 1 (mmHg), matching
        // WeatherFormatterTest's codes; 10 °C is then shown as 50°.
        AppSettings.isCelsius = false;
        AppSettings.windSpeedUnit = 2;
        AppSettings.pressureUnit = 1;
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class).setup().visible().get();
        RecyclerView hours = activity.findViewById(R.id.hourlyListView);
        RecyclerView days = activity.findViewById(R.id.dailyListView);
        // the service animates from its old data to the new for a moment
        idleUntil(() -> text(activity, R.id.tempTextView).equals("50°") && hours.getAdapter() != null
                && hours.getAdapter().getItemCount() > 1);

        assertEquals("Moscow", text(activity, R.id.locationTextView));
        assertEquals("50°", text(activity, R.id.tempTextView));
        assertTrue(text(activity, R.id.windTextView).endsWith(" km/h"));
        assertTrue(text(activity, R.id.pressureTextView).endsWith(" mmHg"));
        assertEquals(View.GONE, activity.findViewById(R.id.errorTextView).getVisibility());
        // Both lists must match the state manager: every hourly state, and the daily states asked
        // for seven days.
        assertEquals(App.get(app).stateManager(moscow).getHourlyStates().size(), hours.getAdapter().getItemCount());
        int forecastDays = App.get(app).stateManager(moscow).getDailyStates(7, false).size();
        assertTrue(forecastDays >= 2);
        assertEquals(forecastDays, days.getAdapter().getItemCount());

        activity.findViewById(R.id.menuButton).performClick();
        // The settings item is passed straight to the popup's listener, since the popup's own item
        // views are not clicked here.
        new PopupMenuItemClickListener(activity).onMenuItemClick(new RoboMenuItem(R.id.settingsMenu));
        assertEquals("ru.dorveto.livewallpapers.Settings.LiveWallpaperSettings",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the rate dialog: the service opens no dialog over it until a button answers it or it is cancelled
        UiUtils.showRateDialog(activity);
        // While dialogOpen is set the service holds back its own dialogs. Both the negative button
        // and a cancel must clear it.
        assertTrue(AppSettings.dialogOpen);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(AppSettings.dialogOpen);
        UiUtils.showRateDialog(activity);
        ShadowDialog.getLatestDialog().cancel(); // back or a tap outside
        // Idling lets the cancel handling run before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.dialogOpen);
    }

    @Test
    public void firstStartWithDeviceFixShowsItsForecast() throws Exception {
        // The permission and the last GPS fix are set before the service is created so its first
        // start can use the fix. The server answers at the same coordinates, and the location
        // label reads device_location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(64.14);
        fix.setLongitude(-21.94);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        serveTenDegrees(64.14f, -21.94f);
        bindableService();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class).setup().visible().get();
        idleUntil(() -> text(activity, R.id.tempTextView).equals("10°"));
        assertEquals("10°", text(activity, R.id.tempTextView));
        assertEquals(app.getString(R.string.device_location), text(activity, R.id.locationTextView));
    }

    @Test
    public void errorLineSaysWhyThereIsNoWeather() throws Exception {
        // Without permission or a chosen location, the error line reports gps_disabled, and
        // tapping it opens LocationActivity.
        bindableService();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class).setup().visible().get();
        TextView error = activity.findViewById(R.id.errorTextView);
        idleUntil(() -> activity.bound && error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.gps_disabled), error.getText().toString());
        error.performClick();
        assertEquals(LocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a location the server does not serve: the download fails
        App.get(app).setLocationInUse(moscow);
        // The server has nothing for Moscow, so the download fails and the line shows the internet
        // error.
        idleUntil(() -> error.getText().toString().equals(app.getString(R.string.weather_description_0_internet)));
        assertEquals(app.getString(R.string.weather_description_0_internet), error.getText().toString());
        // a new download from the error line fails at once: the refresh ends, the line says why
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // Tapping the error line starts a refresh at once. Waiting until it stops shows the failed
        // download ends the refresh and leaves the same message.
        error.performClick();
        assertTrue(refresh.isRefreshing());
        idleUntil(() -> !refresh.isRefreshing());
        assertFalse(refresh.isRefreshing());
        assertEquals(app.getString(R.string.weather_description_0_internet), error.getText().toString());
    }
}
