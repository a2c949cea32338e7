package ru.dorveto.livewallpapers.core.state

import ru.dorveto.livewallpapers.entities.State

/**
 * The last state filled for a location.
 */
class StateCache {
    var last: State? = null
        private set

    fun put(state: State) {
        last = state
    }
}
