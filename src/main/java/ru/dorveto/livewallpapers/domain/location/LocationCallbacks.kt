package ru.dorveto.livewallpapers.domain.location

import ru.dorveto.livewallpapers.entities.LocationPoint

/**
 * What the location list asks of its screen.
 */
interface LocationCallbacks {
    fun selectLocation(locationPoint: LocationPoint)
    fun applyLocation(locationPoint: LocationPoint, manualLocation: Boolean)
    fun cancelLocation()
}
