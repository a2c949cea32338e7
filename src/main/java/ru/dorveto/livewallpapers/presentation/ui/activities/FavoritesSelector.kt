/*
 * Exposes a function object that returns a location point's favorites.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import ru.dorveto.livewallpapers.entities.LocationPoint

internal object FavoritesSelector : (LocationPoint) -> Any {

    override fun invoke(point: LocationPoint): Any = point.favorites

}
