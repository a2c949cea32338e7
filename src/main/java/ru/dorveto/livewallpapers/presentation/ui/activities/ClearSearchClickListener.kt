/*
 * Click handler that empties the search field and then asks the find screen to clear its results.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.View
import android.widget.EditText

internal class ClearSearchClickListener(private val activity: FindActivity,
                                        private val editText: EditText) : View.OnClickListener {
    override fun onClick(v: View) {
        editText.setText("")
        activity.clearResults()
    }
}
