package ru.dorveto.livewallpapers.core.state

import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.WeatherResponse
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Sunrise and sunset of the day of a state at the location (kept until reset or another day is
 * asked), and the formulas for the sun's height and the moon's phase at a moment.
 */
class SunCalculator(private val locationPoint: LocationPoint) {
    private var noon = Long.MIN_VALUE
    private var sunRise = 0L
    private var sunSet = 0L

    fun calculate(state: State, response: WeatherResponse) {
        if (noon == Long.MIN_VALUE || abs(state.time - noon) > DAY / 2) {
            // Solar noon nearest to the state's time, refined once; then the hour angle at which
            // the sun's upper edge crosses the horizon (-0.833° with refraction)
            noon = state.time - (sunPosition(state.time, locationPoint.lat, locationPoint.lng)[1] * HOUR / 15).toLong()
            val sun = sunPosition(noon, locationPoint.lat, locationPoint.lng)
            noon -= (sun[1] * HOUR / 15).toLong()
            val lat = Math.toRadians(locationPoint.lat.toDouble())
            val dec = Math.toRadians(sun[2])
            val cosH = (sin(Math.toRadians(-0.833)) - sin(lat) * sin(dec)) / (cos(lat) * cos(dec))
            // Polar night gives a zero-length day, polar day a full one
            val halfDay = Math.toDegrees(acos(cosH.coerceIn(-1.0, 1.0))) * HOUR / 15
            sunRise = noon - halfDay.toLong()
            sunSet = noon + halfDay.toLong()
        }
        state.sunRise = sunRise
        state.sunSet = sunSet
    }

    fun reset() {
        noon = Long.MIN_VALUE
    }

    companion object {
        private const val HOUR = 3600000L
        private const val DAY = 24 * HOUR

        /**
         * Sun at a moment seen from lat/lng: height above the horizon, hour angle (negative before
         * noon) and declination, all in degrees.
         */
        fun sunPosition(time: Long, lat: Float, lng: Float): DoubleArray {
            // Days from J2000.0 (2000-01-01 12:00 UTC); low-precision solar coordinates
            val d = time.toDouble() / DAY - 10957.5
            val g = Math.toRadians(357.529 + 0.98560028 * d)
            val l = Math.toRadians(280.459 + 0.98564736 * d + 1.915 * sin(g) + 0.020 * sin(2 * g))
            val e = Math.toRadians(23.439 - 0.00000036 * d)
            val ra = Math.toDegrees(atan2(cos(e) * sin(l), cos(l)))
            val dec = asin(sin(e) * sin(l))
            // Local hour angle from the sidereal time at Greenwich, brought into -180..180
            var h = (280.46061837 + 360.98564736629 * d + lng - ra) % 360.0
            if (h > 180.0) h -= 360.0
            if (h < -180.0) h += 360.0
            val phi = Math.toRadians(lat.toDouble())
            val alt = asin(sin(phi) * sin(dec) + cos(phi) * cos(dec) * cos(Math.toRadians(h)))
            return doubleArrayOf(Math.toDegrees(alt), h, Math.toDegrees(dec))
        }

        /**
         * Moon phase 0..1 (0 and 1 new moon, 0.5 full): the synodic months since the new moon of
         * 2000-01-06 18:14 UTC.
         */
        fun moonPhase(time: Long): Float {
            val p = ((time - 947182440000L).toDouble() / DAY / 29.530588853) % 1.0
            return (if (p < 0) p + 1 else p).toFloat()
        }
    }
}
