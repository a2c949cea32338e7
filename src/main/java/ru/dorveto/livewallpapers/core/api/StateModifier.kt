package ru.dorveto.livewallpapers.core.api

import ru.dorveto.livewallpapers.entities.State

/**
 * Adds to a state what depends on its location and time only (the sun and the moon).
 */
interface StateModifier {
    fun modify(state: State)
}
