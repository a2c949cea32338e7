package ru.dorveto.livewallpapers.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Screen off holds the widget refreshes back (the keyguard comes up); screen on lets them run
 * again and refreshes at once if the 10-minute bucket changed meanwhile.
 */
class ScreenReceiver(private val widgetUpdater: WidgetUpdater) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            widgetUpdater.keyguardLocked = true
        } else if (intent.action == Intent.ACTION_SCREEN_ON) {
            widgetUpdater.keyguardLocked = false
            widgetUpdater.updateIfDue(context)
        }
    }
}
