/*
 * Keeps the home-screen detail widgets and the notification refreshed on a ten-minute grid.
 * updateWidgets or updateIfDue refreshes content unless the keyguard is locked. Both then call
 * scheduleNextJob, which queues one WorkManager job under a shared tag. refreshReceiver registers
 * the screen receiver only while there is something to update, that is, at least one widget exists
 * or keepUpdating is set. keyguardLocked, lastUpdateTime and updateIntervalMillis form the shared
 * state that decides whether a refresh runs and when the next job fires.
 */
package ru.dorveto.livewallpapers.remote

import android.app.KeyguardManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import timber.log.Timber
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget1
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget10
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget11
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget12
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget2
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget3
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget4
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget6
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget7
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget8
import ru.dorveto.livewallpapers.remote.widgets.providers.DetailWidget9

class WidgetUpdater {

    /**
     * Listens for both screen on and screen off, so the receiver can track the lock state.
     */
    private val screenFilter = IntentFilter(Intent.ACTION_SCREEN_ON).apply {
        addAction(Intent.ACTION_SCREEN_OFF)
    }

    private val screenReceiver = ScreenReceiver(this)

    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private var receiverRegistered = false
    /**
     * 600000 ms is ten minutes. A value of -1 means nothing needs updating and no job is queued.
     */
    private var updateIntervalMillis = 600000L
    /**
     * A value of 0 makes the first updateIfDue call always due, since no current time falls in
     * bucket 0.
     */
    private var lastUpdateTime = 0L
    // Set by ScreenReceiver: locked from screen off until screen on
    internal var keyguardLocked = false

    /**
     * Returns the number of placed widgets for one provider. When resend is true and at least one
     * exists, it also broadcasts an update to that provider.
     */
    private fun countWidgets(context: Context, cls: Class<*>, resend: Boolean): Int {
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetIds =
            widgetManager.getAppWidgetIds(ComponentName(context, cls))
        if (resend && widgetIds.isNotEmpty()) sendUpdateBroadcast(
            context,
            cls
        )
        return widgetIds.size
    }

    private fun refreshReceiver(context: Context): Long {
        val interval = computeUpdateInterval(context, false)

        if (interval >= 0L) {
            if (!receiverRegistered) {
                context.registerReceiver(screenReceiver, screenFilter)
                receiverRegistered = true
                // Seeds the lock state at registration, because the receiver only learns of later
                // screen changes.
                keyguardLocked =
                    (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).inKeyguardRestrictedInputMode()
            }
        } else {
            if (receiverRegistered) {
                context.unregisterReceiver(screenReceiver)
                receiverRegistered = false
            }
        }

        return interval
    }

    /**
     * Sums widget counts over the eleven providers. With invalidate true, it also sends an update
     * broadcast to every provider that has widgets.
     */
    private fun computeUpdateInterval(context: Context, invalidate: Boolean): Long {
        var count = 0
        count += countWidgets(
            context,
            DetailWidget1::class.java,
            invalidate
        )
        count += countWidgets(
            context,
            DetailWidget2::class.java,
            invalidate
        )
        count += countWidgets(
            context,
            DetailWidget3::class.java,
            invalidate
        )
        count += countWidgets(
            context,
            DetailWidget4::class.java,
            invalidate
        )
        count += countWidgets(
            context,
            DetailWidget6::class.java,
            invalidate
        )
        count += countWidgets(
            context,
            DetailWidget7::class.java,
            invalidate
        )
        count += countWidgets(
            context,
            DetailWidget8::class.java,
            invalidate
        )
        count += countWidgets(
            context,
            DetailWidget9::class.java,
            invalidate
        )
        count += countWidgets(
            context,
            DetailWidget10::class.java,
            invalidate
        )
        count += countWidgets(
            context,
            DetailWidget11::class.java,
            invalidate
        )
        count += countWidgets(
            context,
            DetailWidget12::class.java,
            invalidate
        )
        return if (count > 0 || AppSettings.keepUpdating) 600000L else -1L
    }

    /**
     * Recomputes the interval and replaces any queued update job with a new one.
     */
    private fun scheduleNextJob(context: Context) {
        Timber.d("setNextJob")
        val lastInterval = updateIntervalMillis
        updateIntervalMillis = refreshReceiver(context)
        var updateDelay: Long = -1

        if (updateIntervalMillis > 0L) {
            // After an inactive period the job fires almost at once (10 ms). Otherwise it fires at
            // the next ten-minute boundary: if now mod 600000 is 150000, the delay is 450000.
            updateDelay = if (lastInterval <= 0L) {
                10L
            } else {
                updateIntervalMillis - System.currentTimeMillis() % updateIntervalMillis
            }
        }

        // Cancelling first leaves at most one pending update job. With a delay of -1 it only
        // cancels.
        WorkManager.getInstance().cancelAllWorkByTag("widgetUpdaterWork")
        if (updateDelay > 0L) {
            val work = OneTimeWorkRequest.Builder(WidgetUpdateWorker::class.java)
                .addTag("widgetUpdaterWork")
                .setInitialDelay(updateDelay, TimeUnit.MILLISECONDS)
                .build()
            WorkManager.getInstance().enqueue(work)
        }
    }

    /**
     * A refresh is due when the current time falls in a different interval bucket than the last
     * update, for example bucket 5 then bucket 6. While the interval is not positive, no refresh
     * is forced.
     */
    fun updateIfDue(context: Context) {
        val ctx = context.applicationContext
        updateWidgets(
            ctx,
            updateIntervalMillis > 0L
                    && lastUpdateTime / updateIntervalMillis != System.currentTimeMillis() / updateIntervalMillis
        )
    }

    fun updateWidgets(context: Context, force: Boolean = true) {
        // A locked keyguard or a non-forced call skips the refresh, but rescheduling still
        // happens.
        if (!keyguardLocked && force) {
            Timber.d("updateWidgets and Notification")
            lastUpdateTime = System.currentTimeMillis()
            computeUpdateInterval(context.applicationContext, true)
            App.getNotificationUpdater().updateNotification(context.applicationContext)
        }

        scheduleNextJob(context.applicationContext)
    }

    companion object {
        /**
         * Sends ACTION_APPWIDGET_UPDATE directly to the given provider class.
         */
        private fun sendUpdateBroadcast(context: Context, cls: Class<*>) {
            val intentUpdate =
                Intent(context.applicationContext, cls)
            intentUpdate.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            context.sendBroadcast(intentUpdate)
        }
    }
}
