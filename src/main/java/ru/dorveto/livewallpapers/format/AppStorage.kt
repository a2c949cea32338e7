package ru.dorveto.livewallpapers.format

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import ru.dorveto.livewallpapers.R
import ru.dorveto.livewallpapers.Service.ServiceHelper
import ru.dorveto.livewallpapers.Settings.SettingsHandler
import ru.dorveto.livewallpapers.statecore.android.loaders.TimeZoneMoshiAdapter
import java.io.File

/**
 * Files of the app in its private files folder, and the settings it keeps.
 */
object AppStorage {
    // The JSON form of the saved files (time zones as their ids, Kotlin classes by their properties)
    val moshi: Moshi = Moshi.Builder().add(TimeZoneMoshiAdapter()).add(KotlinJsonAdapterFactory()).build()

    // The text of dir/name, empty when the file does not exist
    fun readFile(context: Context, dir: String, name: String): String {
        val file = File(File(context.filesDir, dir), name)
        return if (file.exists()) file.readText() else ""
    }

    fun writeFile(context: Context, dir: String, name: String, text: String) {
        val folder = File(context.filesDir, dir)
        folder.mkdirs()
        File(folder, name).writeText(text)
    }

    /**
     * Leaving the settings: the stored preferences go to AppSettings when they may have changed,
     * and the ad helper (when the service made one) is told, as ServiceHelper.updateSettings.
     */
    fun save(context: Context, settingsMayChange: Boolean, showAd: Boolean) {
        if (settingsMayChange) {
            SettingsHandler.applySettings(null, "", context, FirebaseAnalytics.getInstance(context))
        }
        ServiceHelper.getInstance()?.updateSettings(showAd, settingsMayChange)
    }

    // "Rate me": this app's page in the store
    fun rateApp(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.app_link))))
    }
}
