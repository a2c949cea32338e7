package ru.dorveto.livewallpapers.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;

/**
 * Переносит настройки в AppSettings: все (key "") или одну изменённую; изменённую сообщает в
 * аналитику и помечает данные изменёнными, чтобы сервис опубликовал погоду заново.
 */
public class SettingsHandler {

    public static void applySettings(SharedPreferences prefs, String key, Context context, FirebaseAnalytics analytics) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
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
        if (!all) {
            Map<String, ?> values = prefs.getAll();
            analytics.setUserProperty(key, String.valueOf(values.get(key)));
        }
        AppSettings.dataChanged = true;
    }
}
