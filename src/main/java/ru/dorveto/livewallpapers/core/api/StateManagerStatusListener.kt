package ru.dorveto.livewallpapers.core.api

import ru.dorveto.livewallpapers.entities.LocationPoint

/**
 * Download status of a location: 1 loading, 2 loaded, 4 failed.
 */
interface StateManagerStatusListener {
    fun onStatusChanged(status: Int, locationPoint: LocationPoint)
}
