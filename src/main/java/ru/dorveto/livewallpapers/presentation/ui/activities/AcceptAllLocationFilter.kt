/*
 * Location filter that accepts every point, whatever its flags.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import ru.dorveto.livewallpapers.entities.LocationPoint

internal object AcceptAllLocationFilter : (LocationPoint) -> Boolean {
    override fun invoke(point: LocationPoint): Boolean = true
}
