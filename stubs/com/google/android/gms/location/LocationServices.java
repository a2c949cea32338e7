// A stand-in for Google Play services' location API (com.google.android.gms.location), which needs
// Google Play services on a device: only the members this app calls; it hands on to Android's
// LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
