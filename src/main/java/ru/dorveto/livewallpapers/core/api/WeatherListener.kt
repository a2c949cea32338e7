package ru.dorveto.livewallpapers.core.api

import ru.dorveto.livewallpapers.entities.WeatherResponse

/**
 * Receives forecasts for one location: a saved one (applied only while none is held) and the reply
 * of a download (null when it failed).
 */
interface WeatherListener {
    fun onWeatherResponse(response: WeatherResponse)
    fun onWeatherUpdated(response: WeatherResponse?)
}
