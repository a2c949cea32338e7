/*
 * Base for forecast sources: each subclass supplies a server id, priority, request URL and
 * response parser, and download runs them on a new thread.
 */
package ru.dorveto.livewallpapers.statecore.forecast

import ru.dorveto.livewallpapers.core.api.WeatherCallback
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.ServerResponse
import ru.dorveto.livewallpapers.entities.WeatherResponse

abstract class WeatherProvider {
    abstract fun getServerId(): Int
    abstract fun buildUrl(location: LocationPoint): String
    abstract fun parseResponse(response: String, prevResponse: WeatherResponse?, location: LocationPoint): ServerResponse?
    abstract fun getPriority(): Int
    /**
     * Returns at once; each call starts a separate thread, and the callback is invoked on that
     * thread rather than the caller's.
     */
    fun download(location: LocationPoint, prevResponse: WeatherResponse?, callback: WeatherCallback) {
        val t = Thread(DownloadTask(this, location, callback, prevResponse))
        t.start()
    }
}
