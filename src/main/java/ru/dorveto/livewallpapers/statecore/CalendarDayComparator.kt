/*
 * Compares a summary's calendar day with a fixed current time in the location's time zone, serving
 * as a one-argument comparison function.
 */
package ru.dorveto.livewallpapers.statecore

import ru.dorveto.livewallpapers.format.TimeUtils
import ru.dorveto.livewallpapers.entities.StateSummary

internal class CalendarDayComparator(private val stateManager: StateManager, private val currentTime: Long): (StateSummary) -> Int {
    override fun invoke(stSum: StateSummary): Int {
        return TimeUtils.compareDays(stSum.time, currentTime, stateManager.getLocation().timeZone)
    }
}
