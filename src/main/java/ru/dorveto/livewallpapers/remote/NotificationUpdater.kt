package ru.dorveto.livewallpapers.remote

import android.content.Context
import android.content.Intent
import ru.dorveto.livewallpapers.Service.Bastion7Service

/**
 * The ongoing notification is the weather service's (Bastion7Service): starting it (or a start
 * command to the running service) asks for a full widget and notification pass, which its update
 * thread makes within a second.
 */
object NotificationUpdater {

    fun updateNotification(context: Context) {
        context.startService(Intent(context, Bastion7Service::class.java))
    }
}
