package ru.dorveto.livewallpapers.format

import android.content.Context
import ru.dorveto.livewallpapers.AppSettings

internal object AppController {
    // Any answer closes the dialog: the weather service may open its own dialogs again
    fun handleDialogClick(context: Context) {
        AppSettings.dialogOpen = false
    }
}
