package ru.dorveto.livewallpapers.core.interfaces

/**
 * A source of device location fixes, handed to its LocationListener.
 */
interface LocationSource {
    val isRequesting: Boolean
    val lastUpdateTime: Long
    fun startLocationUpdates(highAccuracy: Boolean)
    fun stopLocationUpdates()
    fun release()
    fun setCallback(callback: LocationListener)
}
