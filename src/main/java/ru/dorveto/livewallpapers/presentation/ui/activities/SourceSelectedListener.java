package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * The source spinner: the chosen source shows or hides the key field and button.
 */
class SourceSelectedListener implements AdapterView.OnItemSelectedListener {
    private final WeatherSourceActivity activity;

    SourceSelectedListener(WeatherSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.updateForSource(WeatherSourceActivity.sourceForPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
