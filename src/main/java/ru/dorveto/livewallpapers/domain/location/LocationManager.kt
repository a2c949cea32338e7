package ru.dorveto.livewallpapers.domain.location

import android.content.Context
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.R
import ru.dorveto.livewallpapers.core.interfaces.LocationListener
import ru.dorveto.livewallpapers.core.interfaces.LocationSource
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.presentation.ui.activities.AcceptAllLocationFilter
import ru.dorveto.livewallpapers.presentation.ui.activities.LocationSearchFilter
import ru.dorveto.livewallpapers.statecore.android.location.LocationTracker

/**
 * The known locations: the device's own (from its fixes) and the places found by name. The one in
 * use is App.locationInUse; a place chosen by hand wins over the device's fixes until cancel().
 */
class LocationManager(private val context: Context) : LocationListener {
    private val locationStore = LocationStore()
    private val locationSource: LocationSource by lazy { LocationTracker(context).also { it.setCallback(this) } }
    private val subscription = Subscription()

    inner class Subscription {
        fun cancel() = locationSource.stopLocationUpdates()
    }

    fun getLocationStore() = locationStore

    fun subscription() = subscription

    /** The known locations; while they are listed the device's fixes keep its own one current. */
    fun locations(): List<LocationPoint> {
        locationSource.startLocationUpdates(false)
        return locationStore.points.filter(AcceptAllLocationFilter)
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
    }

    /** Back to the device's location; found places that were not kept are forgotten. */
    fun cancel() {
        locationStore.manualPoint = null
        locationStore.points.removeAll(LocationSearchFilter)
        App.get(context).locationInUse = locationStore.points.firstOrNull { !it.findBySearch }
    }

    override fun onLocationChanged(lat: Float, lng: Float) {
        apply(LocationPoint(lat, lng, context.getString(R.string.device_location), "%.4f, %.4f".format(lat, lng),
                "$lat,$lng", false), false)
    }
}

class LocationStore {
    internal val points = ArrayList<LocationPoint>()
    internal var manualPoint: LocationPoint? = null

    /** The place chosen by hand, if any. */
    fun getBaseLocation(): LocationPoint? = manualPoint
}
