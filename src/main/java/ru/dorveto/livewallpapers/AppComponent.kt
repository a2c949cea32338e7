package ru.dorveto.livewallpapers

import ru.dorveto.livewallpapers.Service.LicenseManager
import ru.dorveto.livewallpapers.data.ShopItem
import ru.dorveto.livewallpapers.domain.location.LocationManager

/**
 * The app's parts, reached through App.forContext (or App.getComponent, the same thing).
 */
class AppComponent(private val app: App) {
    private val locationManager = LocationManager(app)

    fun locationComponent() = this

    fun locationManager() = locationManager

    fun getLocationManager() = locationManager

    fun billing() = this

    // Pro is bought when the licence manager holds the pro item (all scenes) from billing
    fun status() = BillingStatus(LicenseManager(app).getLocation().isBought(ShopItem.PRO_SKU))

    class BillingStatus(val isBoughtPro: Boolean)
}
