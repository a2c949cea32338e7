/*
 * Accepts only points that were found by search and are not already favorites.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import ru.dorveto.livewallpapers.entities.LocationPoint

internal object LocationSearchFilter : (LocationPoint) -> Boolean {
    override fun invoke(point: LocationPoint): Boolean = !point.favorites && point.findBySearch
}
