package ru.dorveto.livewallpapers.statecore.weather

import ru.dorveto.livewallpapers.core.api.WeatherListener
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.WeatherResponse

/**
 * Owner of fetch tasks: gets each task's result (null when the download failed).
 */
interface WeatherRequestListener {
    fun onWeatherLoaded(response: WeatherResponse?, locationPoint: LocationPoint, weatherLocationCallback: WeatherListener)
}
