package ru.dorveto.livewallpapers.domain.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.R
import ru.dorveto.livewallpapers.core.interfaces.LocationListener
import ru.dorveto.livewallpapers.core.interfaces.LocationSource
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.format.AppStorage
import ru.dorveto.livewallpapers.presentation.ui.activities.AcceptAllLocationFilter
import ru.dorveto.livewallpapers.presentation.ui.activities.LocationSearchFilter
import ru.dorveto.livewallpapers.statecore.android.location.LocationTracker

/**
 * The known locations: the device's own (from its fixes) and the places found by name. The one in
 * use is App.locationInUse; a place chosen by hand wins over the device's fixes until cancel().
 * They are kept in save/locations.json across restarts.
 */
class LocationManager(private val context: Context) : LocationListener {
    private val locationStore = LocationStore()
    private val locationSource: LocationSource by lazy { LocationTracker(context).also { it.setCallback(this) } }
    private val subscription = Subscription()
    private val mainHandler = Handler(Looper.getMainLooper())
    // The device's updates were asked for to keep the location in use current
    @Volatile
    private var followingDevice = false

    inner class Subscription {
        /** The list is closed: the device's fixes stop unless they keep the location in use current. */
        fun cancel() {
            if (locationStore.manualPoint != null) {
                locationSource.stopLocationUpdates()
                followingDevice = false
            }
        }
    }

    fun getLocationStore() = locationStore

    fun subscription() = subscription

    /** The known locations; while they are listed the device's fixes keep its own one current. */
    fun locations(): List<LocationPoint> {
        locationSource.startLocationUpdates(false)
        return locationStore.points.filter(AcceptAllLocationFilter)
    }

    /** While no place is chosen by hand, the device's fixes keep the location in use current. */
    fun followDevice() {
        if (locationStore.manualPoint == null && !followingDevice) {
            followingDevice = true
            // on the main thread, where the list starts them and the fixes arrive
            mainHandler.post { if (locationStore.manualPoint == null) locationSource.startLocationUpdates(false) }
        }
    }

    fun currentPoint(): LocationPoint? = App.get(context).locationInUse

    /** Headers of the list's groups, keyed by the favourites selector. */
    fun tags(): Map<Any, String> =
        mapOf(true to context.getString(R.string.favorites), false to context.getString(R.string.locations))

    /** A place chosen from the list is kept as a favourite and used. */
    fun select(point: LocationPoint) {
        point.favorites = true
        apply(point, true)
    }

    fun apply(point: LocationPoint, manualLocation: Boolean) {
        val points = locationStore.points
        points.removeAll { it.locationId == point.locationId || (!manualLocation && !it.findBySearch) }
        points.add(if (manualLocation) points.size else 0, point)
        if (manualLocation) locationStore.manualPoint = point
        if (manualLocation || locationStore.manualPoint == null) App.get(context).locationInUse = point
        save()
    }

    /** Back to the device's location; found places that were not kept are forgotten. */
    fun cancel() {
        locationStore.manualPoint = null
        locationStore.points.removeAll(LocationSearchFilter)
        App.get(context).locationInUse = locationStore.points.firstOrNull { !it.findBySearch }
        save()
    }

    /** The device's own point follows its fixes. */
    override fun onLocationChanged(lat: Float, lng: Float) {
        val device = locationStore.points.firstOrNull { it.locationId == DEVICE_ID }
                ?: LocationPoint(lat, lng, context.getString(R.string.device_location), "", DEVICE_ID, false)
        device.lat = lat
        device.lng = lng
        device.fullName = "%.4f, %.4f".format(lat, lng)
        apply(device, false)
    }

    /** The known locations as the last run left them; returns the one in use then. */
    fun load(): LocationPoint? {
        val saved = try {
            adapter.fromJson(AppStorage.readFile(context, "save", FILE_NAME))
        } catch (e: Exception) {
            null
        } ?: return null
        locationStore.points.addAll(saved.points)
        locationStore.manualPoint = saved.points.firstOrNull { it.locationId == saved.manualId }
        return locationStore.manualPoint ?: saved.points.firstOrNull { !it.findBySearch }
    }

    private fun save() {
        AppStorage.writeFile(context, "save", FILE_NAME,
                adapter.toJson(SavedLocations(locationStore.points, locationStore.manualPoint?.locationId)))
    }

    companion object {
        const val DEVICE_ID = "device"
        private const val FILE_NAME = "locations.json"
        private val adapter = AppStorage.moshi.adapter(SavedLocations::class.java)
    }
}

/** The saved form of the known locations: the points and the id of the one chosen by hand. */
class SavedLocations(val points: List<LocationPoint>, val manualId: String?)

class LocationStore {
    internal val points = ArrayList<LocationPoint>()
    internal var manualPoint: LocationPoint? = null

    /** The place chosen by hand, if any. */
    fun getBaseLocation(): LocationPoint? = manualPoint
}
