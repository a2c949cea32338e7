/*
 * Maps the detail screen's popup menu items to presenter calls: set wallpaper, open settings or
 * open the store. These three items count as handled even when there is no presenter. Any other
 * item returns false.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import ru.dorveto.livewallpapers.R

internal class PopupMenuItemClickListener(private val activity: DetailActivity) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean = when (item.itemId) {
        R.id.setWallpaperMenu -> {
            activity.presenter()?.setWallpaper()
            true
        }
        R.id.settingsMenu -> {
            activity.presenter()?.openSettings()
            true
        }
        R.id.shopMenu -> {
            activity.presenter()?.openStore()
            true
        }
        else -> false
    }
}
