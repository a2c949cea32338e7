package ru.dorveto.livewallpapers.statecore

import ru.dorveto.livewallpapers.entities.State

/**
 * Weather of a state while no forecast is held: a clear sky without precipitation or fog.
 */
class StateDefaults {
    fun applyTo(state: State) {
        state.cloudiness = 0f
        state.fog = 0f
        state.precipitation = 0f
        state.precipitationType = 0
        state.thunder = false
        state.setWeatherType()
    }
}
