/*
 * Copies stored preferences into the static fields of AppSettings, either every key it handles at
 * once or only the one that changed. Each read falls back to the field's current value when the
 * preference is absent, so the defaults in AppSettings hold until the user sets a value. A single
 * changed key is also sent to analytics as a user property, and every call marks the data as
 * changed so the weather is published again.
 */
package ru.dorveto.livewallpapers.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;

/**
 * Переносит настройки в AppSettings (единицы, солнце, источник погоды): все (key "") или одну изменённую; изменённую сообщает в
 * аналитику и помечает данные изменёнными, чтобы сервис опубликовал погоду заново.
 */
public class SettingsHandler {

    public static void applySettings(SharedPreferences prefs, String key, Context context, FirebaseAnalytics analytics) {
        // App.onCreate passes null here, so the default preferences file is read instead.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // A null or empty key means a full load; for example, App.onCreate passes "", and every
        // branch below then runs.
        boolean all = key == null || key.isEmpty();
        if (all || key.equals(context.getString(R.string.temperature_units_key))) {
            AppSettings.isCelsius = prefs.getBoolean(context.getString(R.string.temperature_units_key), AppSettings.isCelsius);
        }
        if (all || key.equals(context.getString(R.string.tutorial_scenes_key))) {
            AppSettings.tutorialShown = prefs.getBoolean(context.getString(R.string.tutorial_scenes_key), AppSettings.tutorialShown);
        }
        if (all || key.equals(context.getString(R.string.tutorial_free_lwp_key))) {
            AppSettings.tutorialFreeShown = prefs.getBoolean(context.getString(R.string.tutorial_free_lwp_key), AppSettings.tutorialFreeShown);
        }
        String wind = context.getString(R.string.wind_speed_units_key);
        if (all || key.equals(wind)) {
            // The unit choice is stored as a string and parsed here, so a value that is not a
            // number throws NumberFormatException.
            AppSettings.windSpeedUnit = Integer.parseInt(prefs.getString(wind, String.valueOf(AppSettings.windSpeedUnit)));
        }
        String pressure = context.getString(R.string.pressure_units_key);
        if (all || key.equals(pressure)) {
            AppSettings.pressureUnit = Integer.parseInt(prefs.getString(pressure, String.valueOf(AppSettings.pressureUnit)));
        }
        String sun = context.getString(R.string.manual_display_sun_key);
        if (all || key.equals(sun)) {
            AppSettings.manualSunPosition = prefs.getFloat(sun, AppSettings.manualSunPosition);
        }
        // источник погоды и ключи источников (экран выбора источника)
        String source = context.getString(R.string.weather_source_key);
        if (all || key.equals(source)) {
            AppSettings.weatherSource = prefs.getInt(source, AppSettings.weatherSource);
        }
        String firstKey = context.getString(R.string.first_source_key);
        if (all || key.equals(firstKey)) {
            AppSettings.firstSourceKey = prefs.getString(firstKey, AppSettings.firstSourceKey);
        }
        String secondKey = context.getString(R.string.second_source_key);
        if (all || key.equals(secondKey)) {
            AppSettings.secondSourceKey = prefs.getString(secondKey, AppSettings.secondSourceKey);
        }
        // Only a single change is reported. Reading the value through getAll turns a stored value
        // of any type into text, and a key with no value gives "null".
        if (!all) {
            Map<String, ?> values = prefs.getAll();
            analytics.setUserProperty(key, String.valueOf(values.get(key)));
        }
        // This flag is set on every call, full loads included.
        AppSettings.dataChanged = true;
    }
}
