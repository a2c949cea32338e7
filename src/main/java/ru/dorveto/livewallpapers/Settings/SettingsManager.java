package ru.dorveto.livewallpapers.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Настройки для экранов и счёт запусков приложения: запуск — первая загрузка настроек в процессе.
 */
public class SettingsManager {
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH_TIME = "first_launch_time";
    private static boolean counted;
    // запусков до этого
    private static int launchCount;

    public static void load(Context context) {
        SettingsHandler.applySettings(null, "", context, null);
        if (counted) return;
        counted = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        launchCount = prefs.getInt(LAUNCH_COUNT, 0);
        SharedPreferences.Editor editor = prefs.edit().putInt(LAUNCH_COUNT, launchCount + 1);
        if (!prefs.contains(FIRST_LAUNCH_TIME)) {
            editor.putLong(FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
        editor.apply();
    }

    /** Сколько раз приложение запускалось до этого запуска. */
    public static int getLaunchCount(Context context) {
        return launchCount;
    }

    /** Время с первого запуска, мс. */
    public static long getTimeOfUse(Context context) {
        long first = PreferenceManager.getDefaultSharedPreferences(context).getLong(FIRST_LAUNCH_TIME, System.currentTimeMillis());
        return System.currentTimeMillis() - first;
    }
}
