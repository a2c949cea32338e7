/*
 * Dialog click listener that passes every click, whichever button was pressed, to
 * AppController.handleDialogClick with the stored context.
 */
package ru.dorveto.livewallpapers.format

import android.content.Context
import android.content.DialogInterface

internal class ContextDialogListener(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        AppController.handleDialogClick(context)
    }
}
