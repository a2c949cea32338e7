/*
 * Robolectric tests that drive the settings screens and check where each choice ends up: the
 * static AppSettings fields, preference summaries and titles, the sun of a computed State, a share
 * intent, and whether the ad banner is requested. Every test starts activities through
 * Robolectric's controller and reads results back through shadows, such as started activities and
 * pending transitions. AppSettings is static and shared by all tests in the process, so reset puts
 * units, weather source, manual sun position and the open flag back after each test.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.billingclient.api.Purchase;
import com.yandex.mobile.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.LicenseManager;
import ru.dorveto.livewallpapers.Settings.SettingsHandler;
import ru.dorveto.livewallpapers.core.state.SunManager;
import ru.dorveto.livewallpapers.entities.LocationPoint;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.statecore.forecast.DarkSkyProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Robolectric's application context, used for default shared preferences, the license manager
     * and intents built by the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test because the AppSettings fields are static, so a unit or source set
     * here would otherwise carry into later tests in the same process.
     */
    @After
    public void reset() {
        AppSettings.isCelsius = true;
        AppSettings.windSpeedUnit = AppSettings.pressureUnit = AppSettings.weatherSource = 0;
        AppSettings.manualSunPosition = -1f;
        AppSettings.settingsOpen = false; // screens left shown
    }

    @Test
    public void changedSettingsReachAppSettingsAndSummaries() throws Exception {
        // setup() runs the activity through create, start and resume, so the fragment is attached
        // and its preferences are bound before findFragmentById and findPreference are called.
        LiveWallpaperSettings screen = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
        assertNotNull(((AdView) screen.findViewById(R.id.adView)).request); // unpaid: banner requested
        SettingsFragment fragment = (SettingsFragment) screen.getFragmentManager().findFragmentById(R.id.settings_container);
        ((CheckBoxPreference) fragment.findPreference("temperature_units")).setChecked(false);
        ((ListPreference) fragment.findPreference("wind_speed_units")).setValue("2");
        ((ListPreference) fragment.findPreference("pressure_units")).setValue("1");
        // The list value arrives as the string "2" and is read back as the int 2, so changing the
        // preference writes AppSettings directly.
        assertEquals(2, AppSettings.windSpeedUnit);
        // The summary joins the three chosen units with ", ": the unchecked temperature box gives
        // °F, wind value 2 gives km/h and pressure value 1 gives mmHg.
        assertEquals("°F, km/h, mmHg", SettingsFragment.Companion.getWeatherUnitsPref().getSummary().toString());
        // The companion getters hand out preferences held by the fragment's companion, so they are
        // reachable without the fragment reference.
        SettingsFragment.Companion.getScreenParallaxPref().setChecked(true);
        assertFalse(SettingsFragment.Companion.getAutoScrollPref().isEnabled());
        assertFalse(SettingsFragment.Companion.getScreenParallaxPositionPref().isEnabled());
        // commit() writes synchronously, so the preference change has been handled before the
        // title is read; the stored 0.875 shows as -20° on the title and in the State below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("manual_display_sun", 0.875f).commit();
        assertEquals("Sun position (↓-20°)", SettingsFragment.Companion.getManualSunPref().getTitle().toString());
        State state = new State(); // the state's sun is the one the title shows
        new SunManager(new LocationPoint(55.75f, 37.62f, "Moscow", "Moscow", "moscow", false)).modify(state);
        // The angle and direction SunManager computes match the title, so the stored manual
        // position is what it uses for this location.
        assertEquals(-20f, state.sunAngle, 1e-4f);
        assertFalse(state.sunToUp);
        // The click listener is called directly with a null preference; the started activity
        // carries the actual share intent in its EXTRA_INTENT extra.
        fragment.findPreference("share").getOnPreferenceClickListener().onPreferenceClick(null);
        Intent shared = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("wallpaper: https://"));

        // The purchase JSON carries only a productId, and a new screen is built so the banner
        // decision is made again while it is created.
        new LicenseManager(app).updatePurchases(Collections.singletonList(new Purchase("{\"productId\":\"winter\"}", "")));
        screen = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
        assertNotNull(((AdView) screen.findViewById(R.id.adView)).request); // a scene is not pro: banner

        new LicenseManager(app).updatePurchases(Collections.singletonList(new Purchase("{\"productId\":\"pro\"}", "")));
        screen = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
        assertNull(((AdView) screen.findViewById(R.id.adView)).request); // pro: no banner
    }

    @Test
    public void pageExtraOpensThatSubScreen() {
        // The same checks run against both settings activity classes, the one in this package and
        // the one in the Settings package.
        for (Class<? extends Activity> cls : java.util.Arrays.asList(LiveWallpaperSettings.class,
                ru.dorveto.livewallpapers.Settings.LiveWallpaperSettings.class)) {
            // ACTION_VIEW with the page extra "weather_units" opens that sub-screen directly,
            // whose title is "Units".
            Intent intent = new Intent(app, cls).setAction(Intent.ACTION_VIEW).putExtra("page", "weather_units");
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(cls, intent).setup();
            Activity screen = shown.get();
            assertEquals("Units", screen.getTitle().toString());
            // The shadow records the enter animation passed to overridePendingTransition when the
            // screen opened.
            assertEquals(R.anim.settings_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
            assertTrue(AppSettings.settingsOpen); // the weather service opens no dialog over it
            // Pausing clears the open flag, so each loop pass starts with it false.
            shown.pause();
            assertFalse(AppSettings.settingsOpen);
        }
    }

    @Test
    public void chosenSourceAndKeyAreSavedForDownload() {
        // visible() attaches the window, so spinner selection callbacks and view visibility
        // changes take effect.
        WeatherSourceActivity screen = Robolectric.buildActivity(WeatherSourceActivity.class).setup().visible().get();
        EditText key = screen.findViewById(R.id.keyEditText);
        // The key field stays hidden for the source selected when the screen opens.
        assertEquals(View.GONE, key.getVisibility());
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(2);
        // The spinner posts its selection callback to the main looper, so the looper is idled
        // before the key field's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, key.getVisibility());
        key.setText("abc123");
        screen.findViewById(R.id.getKeyButton).performClick();
        // The key page opened is the entry of weather_source_key_pages at the spinner's position,
        // 2.
        assertEquals(app.getResources().getStringArray(R.array.weather_source_key_pages)[2],
                shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.saveButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("abc123", AppSettings.secondSourceKey);
        LocationPoint point = new LocationPoint(1f, 2f, "a", "a", "a", false);
        // Both download getters return the same source for the saved choice.
        assertEquals(4, point.getForecastSourceForDownload());
        assertEquals(4, point.getWeatherSourceForDownload());
        AppSettings.weatherSource = 0;
        // With the field zeroed, reloading settings brings back 2, which shows the selection was
        // stored and not only set in memory.
        SettingsHandler.applySettings(null, "", app, null); // stored: loaded again at start
        assertEquals(2, AppSettings.weatherSource);
        // The first source's key is the one its downloads use
        AppSettings.weatherSource = 1;
        AppSettings.firstSourceKey = "k1";
        // The key appears as its own path segment of the request URL.
        assertTrue(new DarkSkyProvider().buildUrl(point).contains("/k1/"));
        // Restored so the source and key do not carry into other tests.
        AppSettings.weatherSource = 0;
        AppSettings.firstSourceKey = "";
    }
}
