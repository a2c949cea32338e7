// A stand-in for Google Play services' location API (com.google.android.gms.location), which needs
// Google Play services on a device: only the members this app calls.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
