package ru.dorveto.livewallpapers;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's geocoder answers only the listener form of a name search; this answers the plain
 * form the find screen calls with the places a run or test sets (null: no network).
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    public static List<Address> places = new ArrayList<>();
    public static Thread caller;

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
        caller = Thread.currentThread();
        if (places == null) throw new IOException("no network");
        return places.subList(0, Math.min(maxResults, places.size()));
    }

    @Resetter
    public static void reset() {
        places = new ArrayList<>();
    }
}
