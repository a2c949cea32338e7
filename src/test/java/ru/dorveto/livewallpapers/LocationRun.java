/*
 * Test helper driven by environment variables. before() grants both location permissions and sets
 * a last-known GPS fix in Robolectric. after() loads geocoder places into GeocoderShadow, types
 * and submits a search on the find screen, waits for suggestions and prints them. after() casts
 * the activity it gets to FindActivity.
 */
package ru.dorveto.livewallpapers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.robolectric.RuntimeEnvironment;

import ru.dorveto.livewallpapers.presentation.ui.activities.FindActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a run of the start gives the location screens: DEVICE_LOCATION="lat,lng" grants the location
 * permission and sets the device's fix; GEOCODER="name|region|lat|lng;..." is the geocoder's answer
 * and SEARCH="text" types and searches it on the find screen.
 */
public class LocationRun {

    static void before() {
        String device = System.getenv("DEVICE_LOCATION");
        // Without DEVICE_LOCATION no permission is granted and no fix is set.
        if (device == null) return;
        // Expects "lat,lng". For example, "55.75,37.62" gives latitude 55.75 and longitude 37.62.
        // A value without a comma fails at latLng[1].
        String[] latLng = device.split(",");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(latLng[0]));
        location.setLongitude(Double.parseDouble(latLng[1]));
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static void after(Activity activity) {
        String places = System.getenv("GEOCODER");
        String search = System.getenv("SEARCH");
        // The search runs only when both GEOCODER and SEARCH are set.
        if (places == null || search == null) return;
        List<Address> addresses = new ArrayList<>();
        for (String place : places.split(";")) {
            // The pipe is escaped because split takes a regex. Each place needs four fields:
            // "Moscow|Russia|55.75|37.62" sets feature name Moscow, country Russia and the
            // coordinates.
            String[] parts = place.split("\\|");
            Address address = new Address(Locale.getDefault());
            address.setFeatureName(parts[0]);
            address.setCountryName(parts[1]);
            address.setLatitude(Double.parseDouble(parts[2]));
            address.setLongitude(Double.parseDouble(parts[3]));
            addresses.add(address);
        }
        // Replaces the shadow's list, so the next name lookup returns these places, cut to the
        // requested maximum.
        GeocoderShadow.places = addresses;
        AutoCompleteTextView field = activity.findViewById(R.id.autoCompleteTextView);
        field.setText(search);
        ((FindActivity) activity).onClick(field);
        // the geocoder answers on a worker thread, the list is filled through the main looper
        for (int i = 0; i < 300 && field.getAdapter() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait and prints nothing.
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter results = field.getAdapter();
        for (int i = 0; i < results.getCount(); i++) {
            // Prints each suggestion's toString(), one per line.
            System.out.println("Found: " + results.getItem(i));
        }
    }
}
