package ru.dorveto.livewallpapers

import android.app.Application
import android.content.Context
import ru.dorveto.livewallpapers.entities.LocationPoint

/**
 * The application: owns the parts of the app that live as long as the process.
 */
class App : Application() {

    /** The location whose weather is shown: the device's fix or the place chosen by hand. */
    var locationInUse: LocationPoint? = null

    private val component by lazy { AppComponent(this) }

    companion object {
        @JvmStatic
        fun get(context: Context): App = context.applicationContext as App

        @JvmStatic
        fun forContext(context: Context): AppComponent = get(context).component

        @JvmStatic
        fun getComponent(context: Context): AppComponent = forContext(context)
    }
}
