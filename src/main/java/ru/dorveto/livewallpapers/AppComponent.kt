package ru.dorveto.livewallpapers

import ru.dorveto.livewallpapers.domain.location.LocationManager

/**
 * The app's parts, reached through App.forContext (or App.getComponent, the same thing).
 */
class AppComponent(app: App) {
    private val locationManager = LocationManager(app)

    fun locationComponent() = this

    fun locationManager() = locationManager

    fun getLocationManager() = locationManager
}
