/*
 * Forwards each click to the screen's showPopupMenu, passing the clicked view along.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.View

internal class MenuButtonClickListener(private val activity: DetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showPopupMenu(v)
    }
}
