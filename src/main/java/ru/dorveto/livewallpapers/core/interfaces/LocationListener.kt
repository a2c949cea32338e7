package ru.dorveto.livewallpapers.core.interfaces

/**
 * Receives the device's location fixes.
 */
interface LocationListener {
    fun onLocationChanged(lat: Float, lng: Float)
}
