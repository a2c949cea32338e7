/*
 * Takes the clicked LocationResult's strings, parses its coordinates into a LocationPoint and
 * hands it to the location manager from App's location component; FindActivity then reports
 * RESULT_OK and closes.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.entities.LocationPoint;

/**
 * A chosen match of FindActivity becomes the location in use, kept as found by search.
 */
class LocationItemClickListener implements AdapterView.OnItemClickListener {
    private final FindActivity activity;

    LocationItemClickListener(FindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocationResult result = (LocationResult) parent.getItemAtPosition(position);
        // Float.parseFloat narrows the double text stored by FindActivity. The same two strings
        // joined by a comma, for example "55.75" and "37.61" giving "55.75,37.61", form the fifth
        // argument.
        LocationPoint point = new LocationPoint(Float.parseFloat(result.get("lat")), Float.parseFloat(result.get("lng")),
                result.get("line1"), result.get("line2"), result.get("lat") + "," + result.get("lng"), true);
        App.forContext(activity).locationComponent().locationManager().apply(point, true);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
