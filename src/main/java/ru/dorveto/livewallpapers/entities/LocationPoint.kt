package ru.dorveto.livewallpapers.entities

import ru.dorveto.livewallpapers.AppSettings
import java.util.TimeZone

class LocationPoint(
    var lat: Float,
    var lng: Float,
    val name: String,
    var fullName: String,
    val locationId: String,
    var findBySearch: Boolean
) {

    /**
     * The code is re-read from AppSettings.weatherSource on every access. Providers 1 and 2 use
     * the same code for forecast and current weather. Any other provider gives forecast 2 here and
     * weather 1 below.
     */
    val forecastSourceForDownload: Int
        get() = when (AppSettings.weatherSource) {
            1 -> 3
            2 -> 4
            else -> 2
        }

    val weatherSourceForDownload: Int
        get() = when (AppSettings.weatherSource) {
            1 -> 3
            2 -> 4
            else -> 1
        }

    var favorites: Boolean = false
    var nearestICAO: String? = null
        set(value) {
            field = value
            // An empty string counts as not set, the same as null.
            nearestICAOSetted = !(value == null || value.isNullOrEmpty())
        }

    var nearestICAOSetted: Boolean = false
        private set
    var timeZoneSetted: Boolean = false
        private set

    var weatherSource: Int = -1
    var forecastSource: Int = -1

    var timeZone: TimeZone = TimeZone.getDefault()
        get() {
            // The stored zone is returned only when the system zone is off or a location zone is
            // forced. Any assignment still sets timeZoneSetted.
            return if (AppSettings.useSystemTimeZone && !AppSettings.locationTimeZoneForced) {
                TimeZone.getDefault()
            }else field
        }
        set(value) {
            field = value
            timeZoneSetted = true
        }
}
