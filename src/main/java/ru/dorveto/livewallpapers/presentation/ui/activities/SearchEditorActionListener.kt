/*
 * Runs a search with the field's current text on any editor action. It returns false so that the
 * default action handling still happens.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.KeyEvent
import android.widget.TextView

internal class SearchEditorActionListener(private val activity: FindActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        activity.search(v.text.toString())
        return false
    }
}
