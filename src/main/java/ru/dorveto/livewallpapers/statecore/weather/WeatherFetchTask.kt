package ru.dorveto.livewallpapers.statecore.weather

import ru.dorveto.livewallpapers.core.api.TimeManager
import ru.dorveto.livewallpapers.core.api.WeatherCallback
import ru.dorveto.livewallpapers.core.api.WeatherListener
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.ServerResponse
import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.statecore.forecast.DarkSkyProvider

/**
 * One forecast download for a location: runs the provider and hands the owner a WeatherResponse
 * made of the states it parsed, or null when the download failed or gave no states. The result
 * arrives on the download thread.
 */
class WeatherFetchTask(private val timeManager: TimeManager,
                       private val locationPoint: LocationPoint,
                       private val oldResponse: WeatherResponse?,
                       private val callback: WeatherListener,
                       private val owner: WeatherRequestListener) : WeatherCallback {

    fun execute() {
        DarkSkyProvider().download(locationPoint, oldResponse, this)
    }

    override fun onResponse(response: ServerResponse?) {
        val states = response?.statePoints
        val weatherResponse = if (response == null || response.downloadStatus != 2 || states.isNullOrEmpty()) null
            else WeatherResponse(timeManager.currentTime(), states.toTypedArray(), locationPoint.locationId,
                response.sourceType, response.sourceType)
        owner.onWeatherLoaded(weatherResponse, locationPoint, callback)
    }
}
