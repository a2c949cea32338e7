package ru.dorveto.livewallpapers.core.api

import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.WeatherResponse

/**
 * Downloads forecasts for locations; the reply goes to the listener's onWeatherUpdated.
 */
interface WeatherDownloader {
    fun canDownload(): Boolean
    fun download(locationPoint: LocationPoint, oldResponse: WeatherResponse?, callback: WeatherListener)
    fun isTracking(locationPoint: LocationPoint): Boolean
}
