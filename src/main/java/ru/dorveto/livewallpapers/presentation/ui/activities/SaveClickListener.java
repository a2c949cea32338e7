package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.preference.PreferenceManager;
import android.view.View;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.weather.source.WeatherSourceSetting;

/**
 * Save: the chosen source and the key typed for it go to AppSettings (the download reads the
 * source there) and to the preferences (loaded into AppSettings at start), then the screen closes.
 */
class SaveClickListener implements View.OnClickListener {
    private final WeatherSourceActivity activity;

    SaveClickListener(WeatherSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String key = activity.keyInput.getText().toString().trim();
        AppSettings.weatherSource = activity.sourceType;
        if (activity.sourceType == WeatherSourceSetting.firstKeySource) {
            AppSettings.firstSourceKey = key;
        } else if (activity.sourceType == WeatherSourceSetting.secondKeySource) {
            AppSettings.secondSourceKey = key;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.first_source_key), AppSettings.firstSourceKey)
                .putString(activity.getString(R.string.second_source_key), AppSettings.secondSourceKey)
                .putInt(activity.getString(R.string.weather_source_key), AppSettings.weatherSource)
                .apply();
        activity.finish();
    }
}
