/*
 * Orders a summary against a fixed current time, first by calendar day in the location's zone,
 * then by time-of-day slot when the days match.
 */
package ru.dorveto.livewallpapers.statecore

import ru.dorveto.livewallpapers.format.TimeUtils
import ru.dorveto.livewallpapers.entities.StateSummary

internal class DayComparator(private val stateManager: StateManager, private val currentTime: Long): (StateSummary) -> Int {
    override fun invoke(stSum: StateSummary): Int {
        val time = stSum.time
        val zone = stateManager.getLocation().timeZone
        var compareResult = TimeUtils.compareDays(time, currentTime, zone)
        if( compareResult == 0 ) {
            // The operands are the current slot then the entry's slot, so an entry in an earlier
            // slot of the same day gives a positive result and the same slot gives zero.
            compareResult = TimeUtils.getSlotIndexForTime(currentTime, zone).compareTo(TimeUtils.getSlotIndexForTime(time, zone))
        }
        return compareResult
    }
}
