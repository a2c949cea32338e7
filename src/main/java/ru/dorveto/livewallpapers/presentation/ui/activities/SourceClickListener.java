package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * The weather source label: opens the choice of the weather source.
 */
class SourceClickListener implements View.OnClickListener {
    private final DetailActivity activity;

    SourceClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, WeatherSourceActivity.class));
    }
}
