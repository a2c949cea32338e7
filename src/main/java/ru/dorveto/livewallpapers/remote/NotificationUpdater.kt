package ru.dorveto.livewallpapers.remote

import android.content.Context
import ru.dorveto.livewallpapers.AppSettings

/**
 * The ongoing notification is the weather service's (Bastion7Service): this asks the running
 * service for a full widget and notification pass, which its update thread makes within a second.
 */
object NotificationUpdater {

    fun updateNotification(context: Context) {
        AppSettings.widgetUpdateRequested = true
    }
}
