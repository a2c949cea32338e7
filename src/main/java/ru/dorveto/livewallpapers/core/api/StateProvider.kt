/*
 * Declares what callers can get for one location: its hourly, time-of-day and daily lists, the
 * filling of a given State, the download time, and a StateModifier for sun and moon values.
 * refresh takes no arguments and returns nothing.
 */
package ru.dorveto.livewallpapers.core.api

import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary

/**
 * Weather state of one location for the scene, the widgets and the screens.
 */
interface StateProvider {
    fun getLocation(): LocationPoint
    fun getHourlyStates(): ArrayList<State>
    fun getTimeOfDayStates(n: Int, fillToLimit: Boolean): ArrayList<StateSummary>
    fun getDailyStates(n: Int, fillToLimit: Boolean): ArrayList<StateSummary>
    fun updateState(current: State): State
    fun fillState(current: State): State
    fun getDownloadTime(): Long
    fun getModifier(): StateModifier
    fun refresh()
}
