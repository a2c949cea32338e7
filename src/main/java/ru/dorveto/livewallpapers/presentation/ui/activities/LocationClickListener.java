package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * The location line: opens the location list, where the location in use is chosen.
 */
class LocationClickListener implements View.OnClickListener {
    private final DetailActivity activity;

    LocationClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LocationActivity.class));
    }
}
