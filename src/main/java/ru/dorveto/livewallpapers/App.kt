package ru.dorveto.livewallpapers

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import debug.log.Logger
import ru.dorveto.livewallpapers.Service.forecast.status.ServiceStatus
import ru.dorveto.livewallpapers.Settings.SettingsHandler
import ru.dorveto.livewallpapers.core.api.StateManagerStatusListener
import ru.dorveto.livewallpapers.core.api.TimeManager
import ru.dorveto.livewallpapers.core.api.WeatherDownloader
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.format.RemoteConfigFetchListener
import ru.dorveto.livewallpapers.remote.NotificationUpdater
import ru.dorveto.livewallpapers.remote.WidgetUpdater
import ru.dorveto.livewallpapers.statecore.StateManager
import ru.dorveto.livewallpapers.statecore.android.loaders.WeatherResponsesJson
import ru.dorveto.livewallpapers.statecore.weather.WeatherDownloaderImpl
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The application: owns the parts of the app that live as long as the process.
 */
class App : Application(), StateManagerStatusListener {
    // The clock of the weather state
    val timeManager: TimeManager = object : TimeManager {
        override fun currentTime(): Long = System.currentTimeMillis()
    }
    private lateinit var weatherDownloader: WeatherDownloader
    private val stateManagers = HashMap<String, StateManager>()
    // Forecasts saved by the last run, handed to each location's StateManager when it is made
    private var savedResponses: Array<WeatherResponse> = arrayOf()

    // The location whose weather the wallpaper, service, widgets, notification and screens show
    var locationInUse: LocationPoint? = null
    // The app's parts, reached through forContext (or getComponent, the same thing)
    private val component by lazy { AppComponent(this) }
    // Who else follows the download status (1 loading, 2 loaded, 4 failed)
    val statusListeners = CopyOnWriteArrayList<StateManagerStatusListener>()
    // Keeps the widgets and the notification current on a 10-minute grid
    val widgetUpdater = WidgetUpdater()

    override fun onCreate() {
        super.onCreate()
        // the stored settings, for the wallpaper and screens before the service starts
        SettingsHandler.applySettings(null, "", this, FirebaseAnalytics.getInstance(this))
        weatherDownloader = WeatherDownloaderImpl(this, timeManager, this)
        savedResponses = WeatherResponsesJson.load(this)?.responses ?: arrayOf()
        // the known locations and the one in use, as the last run left them
        locationInUse = component.locationManager().load()
        fetchRemoteConfig()
        // WorkManager's own initializer is not in the manifest: initialised here
        WorkManager.initialize(this, Configuration.Builder().build())
        widgetUpdater.updateIfDue(this)
    }

    // The remote values are applied whether the fetch succeeds or not
    fun fetchRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.fetch().addOnCompleteListener(RemoteConfigFetchListener(remoteConfig))
    }

    // One StateManager per location id
    @Synchronized
    fun stateManager(locationPoint: LocationPoint): StateManager =
        stateManagers.getOrPut(locationPoint.locationId) {
            val stateManager = StateManager(locationPoint, timeManager, weatherDownloader)
            savedResponses.firstOrNull { it.locationId == locationPoint.locationId }?.let { stateManager.onWeatherResponse(it) }
            stateManager
        }

    override fun onStatusChanged(status: Int, locationPoint: LocationPoint) {
        Logger.log("${locationPoint.name} weather status $status")
        if (status == ServiceStatus.STOPPED) {
            synchronized(this) {
                WeatherResponsesJson.save(this, ArrayList(stateManagers.values), timeManager.currentTime())
            }
        }
        for (listener in statusListeners) {
            listener.onStatusChanged(status, locationPoint)
        }
    }

    companion object {
        // The App from any context
        @JvmStatic
        fun get(context: Context): App = context.applicationContext as App

        @JvmStatic
        fun forContext(context: Context): AppComponent = get(context).component

        @JvmStatic
        fun getComponent(context: Context): AppComponent = forContext(context)

        @JvmStatic
        fun getNotificationUpdater(): NotificationUpdater = NotificationUpdater
    }
}
