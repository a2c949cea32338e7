package ru.dorveto.livewallpapers.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.WindowManager;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.weather.common.DetailedSources;
import ru.dorveto.livewallpapers.presentation.ui.activities.DetailActivity;
import ru.dorveto.livewallpapers.presentation.ui.activities.PrimaryActionClickListener;
import ru.dorveto.livewallpapers.presentation.ui.activities.SecondaryActionClickListener;

/**
 * Помощники экранов (форматы значений погоды — в format.WeatherFormatter).
 */
public class UiUtils {

    /** Однократная настройка по устройству: 24-часовой формат времени. */
    public static void initialize(Context context) {
        AppSettings.use24HourFormat = DateFormat.is24HourFormat(context);
        AppSettings.initialized = true;
    }

    /** Окно экрана: сцена видна и под строкой состояния. */
    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** Освещённая доля луны: фаза 0 и 1 — новолуние, 0.5 — полнолуние. */
    public static String formatMoonPhase(float moonPhase) {
        return "\u263D " + Math.round((1 - Math.cos(2 * Math.PI * moonPhase)) / 2 * 100) + "%";
    }

    public static CharSequence getSourceName(int source, Context context) {
        if (source == DetailedSources.DETAILED_SOURCE) {
            return context.getString(R.string.source_dark_sky);
        }
        return context.getResources().getStringArray(R.array.weather_sources)[AppSettings.weatherSource];
    }

    public static float getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static float getScreenHeightDp(Context context) {
        return context.getResources().getConfiguration().screenHeightDp;
    }

    /** Просьба оценить приложение: «оценить» открывает страницу в магазине, «позже» закрывает. */
    public static void showRateDialog(Context context) {
        DetailActivity activity = (DetailActivity) context;
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.rate_me_title)
                .setMessage(R.string.rate_me_message)
                .setPositiveButton(R.string.rate_button, null)
                .setNegativeButton(R.string.later_button, null).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PrimaryActionClickListener(activity));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new SecondaryActionClickListener(activity));
        activity.presenter().rateDialog = dialog;
        // the weather service opens no dialog of its own over this one, until it is answered or cancelled
        dialog.setOnCancelListener(d -> AppSettings.dialogOpen = false);
        AppSettings.dialogOpen = true;
    }
}
