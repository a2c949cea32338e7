/*
 * Starts weather fetches for locations, keeps a list of locations with a fetch in flight, and
 * reports LOADING, STOPPED or NO_DATA status for each one. download records the location and runs
 * a WeatherFetchTask that calls back into onWeatherLoaded, which passes the response on, drops the
 * location and sets the final status. canDownload checks the active network and isTracking reads
 * the pending list.
 */
package ru.dorveto.livewallpapers.statecore.weather

import android.content.Context
import android.net.ConnectivityManager
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.util.Check
import ru.dorveto.livewallpapers.Service.forecast.status.ServiceStatus
import ru.dorveto.livewallpapers.core.api.StateManagerStatusListener
import ru.dorveto.livewallpapers.core.api.TimeManager
import ru.dorveto.livewallpapers.core.api.WeatherDownloader
import ru.dorveto.livewallpapers.core.api.WeatherListener
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.WeatherResponse

class WeatherDownloaderImpl(context: Context, timeManager: TimeManager, private val stateManagerStatusListener: StateManagerStatusListener) : WeatherDownloader, WeatherRequestListener {
    /**
     * A location downloaded twice is listed twice, and each completion removes one entry, so
     * isTracking stays true until every fetch for it has finished.
     */
    private val pendingLocations = ArrayList<LocationPoint>()
    private val timeManager: TimeManager
    private val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        this.timeManager = timeManager
    }

    companion object {
        // Returns the rule's description when the descriptor fails it, otherwise null.
        @JvmStatic
        fun describeFailedCheck(rule: Check, functionDescriptor: FunctionDescriptor): String? {
            if (!rule.check(functionDescriptor)) {
                return rule.description
            }
            return null
        }
    }

    override fun download(locationPoint: LocationPoint, oldResponse: WeatherResponse?, callback: WeatherListener) {
        val weatherFetchTask = WeatherFetchTask(timeManager, locationPoint, oldResponse, callback, this)
        // Recorded and marked LOADING before execute, so the end status from onWeatherLoaded
        // cannot come before LOADING.
        pendingLocations.add(locationPoint)
        stateManagerStatusListener.onStatusChanged(ServiceStatus.LOADING, locationPoint)
        weatherFetchTask.execute()
    }

    override fun onWeatherLoaded(response: WeatherResponse?, locationPoint: LocationPoint, weatherLocationCallback: WeatherListener) {
        // The listener runs before the entry is removed, so isTracking still returns true for this
        // location during the callback.
        weatherLocationCallback.onWeatherUpdated(response)
        pendingLocations.remove(locationPoint)
        // A null response means the fetch failed; it gets NO_DATA instead of STOPPED.
        if (response != null) {
            stateManagerStatusListener.onStatusChanged(ServiceStatus.STOPPED, locationPoint)
        } else {
            stateManagerStatusListener.onStatusChanged(ServiceStatus.NO_DATA, locationPoint)
        }
    }

    override fun canDownload(): Boolean {
        val activeNetwork = this.connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when no network is active, which gives false.
        return activeNetwork != null && activeNetwork.isConnected
    }

    override fun isTracking(locationPoint: LocationPoint): Boolean {
        return this.pendingLocations.contains(locationPoint)
    }

}
