/*
 * Logs a tap on the error text and passes it to the detail screen's presenter, doing nothing when
 * there is no presenter.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.View
import debug.log.Logger

internal class ErrorTextClickListener(private val activity: DetailActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        Logger.log("errorTextView click")
        activity.presenter()?.onErrorClick()
    }
}
