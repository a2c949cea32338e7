// A stand-in for Google Play services' location API (com.google.android.gms.location), which needs
// Google Play services on a device: only the members this app calls.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
