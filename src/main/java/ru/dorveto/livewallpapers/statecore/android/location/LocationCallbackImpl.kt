package ru.dorveto.livewallpapers.statecore.android.location

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

/**
 * Periodic fixes of the tracker: each one goes to the tracker's listener, and once one has
 * arrived a later last-known location is ignored.
 */
internal class LocationCallbackImpl(private val locationTracker: LocationTracker) : LocationCallback() {
    override fun onLocationResult(result: LocationResult?) {
        val location = result?.lastLocation ?: return
        LocationTracker.markLocationDelivered(locationTracker, true)
        LocationTracker.getCallback(locationTracker)
            ?.onLocationChanged(location.latitude.toFloat(), location.longitude.toFloat())
    }
}
