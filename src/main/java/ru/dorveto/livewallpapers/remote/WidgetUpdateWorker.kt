package ru.dorveto.livewallpapers.remote

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ru.dorveto.livewallpapers.App

/**
 * The one-time work WidgetUpdater schedules at the next grid boundary: refreshes if due, and the
 * updater schedules the next one.
 */
class WidgetUpdateWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        App.get(applicationContext).widgetUpdater.updateIfDue(applicationContext)
        return Result.success()
    }
}
