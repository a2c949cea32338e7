package ru.dorveto.livewallpapers.core.api

import ru.dorveto.livewallpapers.entities.ServerResponse

/**
 * Reply of one forecast server: the parsed states, or a failure code in downloadStatus.
 */
interface WeatherCallback {
    fun onResponse(response: ServerResponse?)
}
