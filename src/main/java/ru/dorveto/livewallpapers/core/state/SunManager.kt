package ru.dorveto.livewallpapers.core.state

import ru.dorveto.livewallpapers.core.api.StateModifier
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State

/**
 * Puts the sun and the moon of the location into each state at its time: the current one (with or
 * without a forecast) and the hourly ones.
 */
class SunManager(private val locationPoint: LocationPoint) : StateModifier {
    override fun modify(state: State) {
        val sun = SunCalculator.sunPosition(state.time, locationPoint.lat, locationPoint.lng)
        state.sunAngle = sun[0].toFloat()
        state.sunToUp = sun[1] < 0.0
        state.moonPhase = SunCalculator.moonPhase(state.time)
    }
}
