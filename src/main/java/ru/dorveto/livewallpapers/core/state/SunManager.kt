package ru.dorveto.livewallpapers.core.state

import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.core.api.StateModifier
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.format.TimeUtils

/**
 * Puts the sun and the moon of the location into each state at its time: the current one (with or
 * without a forecast) and the hourly ones.
 */
class SunManager(private val locationPoint: LocationPoint) : StateModifier {
    override fun modify(state: State) {
        val sun = SunCalculator.sunPosition(state.time, locationPoint.lat, locationPoint.lng)
        state.sunAngle = sun[0].toFloat()
        state.sunToUp = sun[1] < 0.0
        // A manual sun position (0 or more): rising from -maxSunAngle to maxSunAngle up to 0.5, then setting
        val manual = AppSettings.manualSunPosition
        if (manual >= 0f) {
            state.sunToUp = manual <= 0.5f
            state.sunAngle = if (state.sunToUp) TimeUtils.mapRange(-AppSettings.maxSunAngle, AppSettings.maxSunAngle, manual, 0f, 0.5f)
            else TimeUtils.mapRange(AppSettings.maxSunAngle, -AppSettings.maxSunAngle, manual, 0.5f, 1f)
        }
        state.moonPhase = SunCalculator.moonPhase(state.time)
    }
}
