/*
 * Reads the activity's current sourceType as an index into the weather_source_key_pages string
 * array and opens that entry as a URI in whatever app can view it.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ru.dorveto.livewallpapers.R;

/**
 * Get key: opens the page where the chosen source gives out keys.
 */
class KeyClickListener implements View.OnClickListener {
    private final WeatherSourceActivity activity;

    KeyClickListener(WeatherSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // sourceType is read at click time, so the page follows the latest choice; an index past
        // the array's end throws.
        String page = activity.getResources().getStringArray(R.array.weather_source_key_pages)[activity.sourceType];
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
    }
}
