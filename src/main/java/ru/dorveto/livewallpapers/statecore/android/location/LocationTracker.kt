/*
 * Feeds device coordinates to a LocationListener through the Google Play fused location provider.
 * startLocationUpdates first checks for fine or coarse location permission. If both are missing,
 * it hands itself to GPSPermissionRequestActivity, starts it and waits; onPermissionObtained later
 * resumes with high accuracy. Once permission is granted, the first start also asks for the last
 * known location, which arrives in onSuccess. Each start that is not already requesting registers
 * LocationCallbackImpl for periodic updates on the main looper, and stopLocationUpdates or release
 * unregisters it. The companion's internal functions expose the listener and the delivered flag
 * for a given tracker.
 */
package ru.dorveto.livewallpapers.statecore.android.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import android.support.v4.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import debug.log.Logger
import ru.dorveto.livewallpapers.Service.location.LocationPermissionCallback
import ru.dorveto.livewallpapers.core.interfaces.LocationListener
import ru.dorveto.livewallpapers.core.interfaces.LocationSource
import ru.dorveto.livewallpapers.presentation.ui.activities.GPSPermissionRequestActivity

class LocationTracker(private val context: Context) : LocationSource, OnSuccessListener<Location>, LocationPermissionCallback {

    /**
     * Set only by start and stop. While it is true, further start calls do nothing.
     */
    override var isRequesting = false
        private set
    override var lastUpdateTime: Long = 0
        private set

    private val fusedLocationClient: FusedLocationProviderClient
    private val locationCallback: LocationCallback

    private var callback: LocationListener? = null

    /**
     * Cleared after the first granted start, so the last-known-location lookup runs at most once
     * per tracker.
     */
    private var firstRequest = true

    /**
     * True from launching the permission activity until onPermissionObtained. It blocks repeated
     * launches in the meantime.
     */
    private var permissionRequested = false

    /**
     * Written only through markLocationDelivered. When true, onSuccess skips the cached last
     * location.
     */
    private var locationDelivered = false

    init {
        locationCallback = LocationCallbackImpl(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
    }

    /**
     * Lint's permission warning is suppressed because, when neither permission is held, the method
     * returns before any fused-client call.
     */
    @SuppressLint("MissingPermission")
    override fun startLocationUpdates(highAccuracy: Boolean) {
        if (!isRequesting && !permissionRequested) {
            Logger.log("startLocationUpdates")
            var granted = true
            // Either permission is enough; the activity is launched only when both are missing.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Logger.log("checkSelfPermission non grand!!!!!!")
                permissionRequested = true
                // Passes this tracker to the permission activity through a property on its class
                // before starting it.
                GPSPermissionRequestActivity.locationTracker = this
                // Permission is not granted
                val startIntent = Intent(context, GPSPermissionRequestActivity::class.java)
                // Starting an activity from a non-Activity context requires a new task.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(startIntent)
                granted = false
            }

            if (!granted) {
                return
            }

            if (firstRequest) {
                fusedLocationClient.lastLocation.addOnSuccessListener(this)
                firstRequest = false
            }
            // Records when requesting began, not when a fix arrived.
            lastUpdateTime = System.currentTimeMillis()
            isRequesting = true
            Logger.log("requestLocationUpdates")
            // Update callbacks are dispatched on the main thread.
            fusedLocationClient.requestLocationUpdates(getLocationRequest(highAccuracy), locationCallback, Looper.getMainLooper())
        }
    }

    override fun onPermissionObtained() {
        Logger.log("permissionObtained")
        permissionRequested = false
        // Always resumes with high accuracy, whatever accuracy the blocked call asked for.
        startLocationUpdates(true)
    }

    override fun onSuccess(location: Location?) {
        if (location != null) {
            Logger.log("find last location = $location")
            if (!locationDelivered) {
                // Coordinates are narrowed to Float. With no callback set, the location is
                // silently dropped.
                callback?.onLocationChanged(location.latitude.toFloat(), location.longitude.toFloat())
            }
        } else {
            Logger.log("find last location is null")
        }
    }

    override fun setCallback(callback: LocationListener) {
        this.callback = callback
    }

    private fun getLocationRequest(highAccuracy: Boolean): LocationRequest {
        val locationRequest = LocationRequest()
        // Asks for updates about every 10 s, and no closer together than 5 s.
        locationRequest.setInterval(10000)
        locationRequest.setFastestInterval(5000)
        locationRequest.setPriority(if (highAccuracy) LocationRequest.PRIORITY_HIGH_ACCURACY else LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        return locationRequest
    }

    override fun stopLocationUpdates() {
        Logger.log("stopLocationUpdates")
        isRequesting = false
        // A failure to unregister is only logged. isRequesting is already false, so a later start
        // registers again.
        try {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun release() {
        // Only stops updates; the callback and the other flags keep their values.
        stopLocationUpdates()
    }

    companion object {

        internal fun getCallback(locationTracker: LocationTracker): LocationListener? {
            return locationTracker.callback
        }

        internal fun markLocationDelivered(locationTracker: LocationTracker, delivered: Boolean) {
            locationTracker.locationDelivered = delivered
        }
    }
}
