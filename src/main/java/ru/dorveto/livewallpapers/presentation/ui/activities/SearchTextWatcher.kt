/*
 * Keeps the find screen in step with the search text. Empty text hides the clear button and clears
 * the results, and any other text shows the button and the results.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button

class SearchTextWatcher(private val activity: FindActivity,
                        private val button: Button)
    : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence is treated the same as an empty one, and this runs on every change.
        if (s == null || s.isEmpty()) {
            button.visibility = View.GONE
            activity.clearResults()
        } else {
            button.visibility = View.VISIBLE
            activity.showResults()
        }
    }
}
