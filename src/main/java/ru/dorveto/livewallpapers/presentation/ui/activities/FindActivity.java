/*
 * Searches place names with the platform Geocoder and lists the matches in an AutoCompleteTextView
 * drop-down. A query from the button or the editor goes to search, which calls the geocoder on a
 * worker thread and hands the addresses back to listLocations on the UI thread. listLocations
 * turns each usable address into a two-line entry held in the shared results list, which backs the
 * adapter. The activity binds to Bastion7Service from onStart and unbinds in onStop, using an
 * intent and connection built once in onCreate.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.Bastion7Service;

public class FindActivity extends AppCompatActivity {

    Bastion7Service service;
    SimpleAdapter adapter;
    /**
     * Only onStop reads and clears this; it unbinds only while the flag is true.
     */
    boolean bound = false;

    /**
     * Paired by index with displayIds: "line1" fills text1 and "line2" fills text2 of
     * simple_list_item_2.
     */
    private static final String[] displayKeys = {"line1", "line2"};
    private static final int[] displayIds = {android.R.id.text1, android.R.id.text2};

    private Geocoder geocoder;
    private AutoCompleteTextView searchField;
    /**
     * One list reused by every search; the adapter reads this same list, so clearing it and
     * notifying the adapter empties the drop-down.
     */
    private List results = new ArrayList<>();
    private Context context;
    private Intent serviceIntent;
    private ServiceConnection serviceConnection;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the settings animations apply to the closing transition.
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out);
    }

    public void onClick(View v) {
        // Hides the keyboard for the clicked view's window; any exception is only logged so the
        // search below still runs.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        search(searchField.getText().toString());
    }

    /**
     * Lists up to 20 geocoder matches for the query.
     */
    void search(String query) {
        // getFromLocationName blocks on the network, so it runs on a worker thread; the matches
        // are listed, or the toast shown, on the UI thread.
        new Thread(() -> {
            try {
                // Asks for at most 20 matches; the result can be null or empty when nothing
                // matches, and an IOException signals that the network or geocoding service is
                // unavailable.
                List<Address> locations = geocoder.getFromLocationName(query, 20);
                runOnUiThread(() -> listLocations(locations));
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(context, getString(R.string.network_disabled), Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    /**
     * Lists the geocoder's matches in the search field's drop-down.
     */
    private void listLocations(List<Address> locations) {
        // Each search replaces the previous entries rather than adding to them.
        results.clear();

        if (locations != null && locations.size() > 0) {
            for (int i = 0; i < locations.size(); i++) {
                LocationResult item = new LocationResult();
                // Addresses without both coordinates or without a feature name are skipped, so
                // results can hold fewer than the geocoder returned.
                if (locations.get(i).hasLatitude() && locations.get(i).hasLongitude()) { // only locations with coordinates
                    String featureName = locations.get(i).getFeatureName();
                    if (featureName != null) {
                        item.put(displayKeys[0], featureName);
                        String country = "";
                        String area = "";
                        String subArea = "";
                        String locality = "";
                        // Builds the second line from country, admin area, sub-admin area and
                        // locality, blanking any level equal to a higher one; for example
                        // "Russia", "Moscow", "Moscow", "Moscow" ends as "Russia, Moscow".
                        if (locations.get(i).getCountryName() != null) {
                            country = locations.get(i).getCountryName();
                        }
                        if (locations.get(i).getAdminArea() != null) {
                            area = locations.get(i).getAdminArea();
                            if (area.equals(country)) area = "";
                        }
                        if (locations.get(i).getSubAdminArea() != null) {
                            subArea = locations.get(i).getSubAdminArea();
                            if (subArea.equals(area) | subArea.equals(country)) subArea = "";
                        }
                        if (locations.get(i).getLocality() != null) {
                            locality = locations.get(i).getLocality();
                            if (locality.equals(subArea) | locality.equals(area) | locality.equals(country)) locality = "";
                        }

                        // A comma goes in only when both the text so far and the next part are
                        // non-empty, so a missing country with area "Bavaria" gives just
                        // "Bavaria".
                        if (!area.equals("") && !country.equals("")) country += ", ";
                        country += area;

                        if (!subArea.equals("") && !country.equals("")) country += ", ";
                        country += subArea;

                        if (!locality.equals("") && !country.equals("")) country += ", ";
                        country += locality;

                        item.put(displayKeys[1], country);

                        // Coordinates are stored as decimal strings, such as "55.75", because the
                        // entry is a string map.
                        item.put("lat", "" + locations.get(i).getLatitude());
                        item.put("lng", "" + locations.get(i).getLongitude());
                        // This keeps the raw locality, which may be null, even when the display
                        // line dropped it as a duplicate.
                        item.locality = locations.get(i).getLocality();
                        results.add(item);
                    }
                }
            }
        }
        // A new adapter is built over the same results list after every search.
        adapter = new SimpleAdapter(context, results, android.R.layout.simple_list_item_2, displayKeys, displayIds);
        searchField.setAdapter(adapter);
        searchField.showDropDown();
    }

    /**
     * Reopens the drop-down only after some search has created an adapter.
     */
    void showResults() {
        if (adapter != null) searchField.showDropDown();
    }

    void clearResults() {
        results.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        searchField.dismissDropDown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the opening transition uses the settings animations.
        overridePendingTransition(R.anim.settings_in, R.anim.settings_out);
        super.onCreate(savedInstanceState);
        // getSupportActionBar can return null when the theme has no action bar; the exception is
        // caught so the screen still loads.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_find_location);
        Log.d("LAUNCH", "LAUNCH FindLocationActivity");
        context = this;
        // Uses the device's default locale, so place names come back in that language.
        geocoder = new Geocoder(context, Locale.getDefault());
        searchField = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        this.serviceIntent = new Intent(this, Bastion7Service.class);
        this.serviceConnection = new LocationServiceConnection(this);
        searchField.setOnItemClickListener(new LocationItemClickListener(this));
        Button clearButton = findViewById(R.id.clearButton);
        searchField.addTextChangedListener(new SearchTextWatcher(this, clearButton));
        searchField.setOnEditorActionListener(new SearchEditorActionListener(this));
        clearButton.setOnClickListener(new ClearSearchClickListener(this, searchField));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(this.serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unbindService throws IllegalArgumentException for a connection that is not bound, so the
        // call is skipped unless bound is true.
        if (!bound) return;
        unbindService(this.serviceConnection);
        bound = false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
