/*
 * Builds and caches three views of the forecast points for a given time zone: daily summaries
 * keyed at local noon, summaries per time-of-day slot, and states generated at two-hour steps.
 * Each getter rebuilds its list only when the list is empty. Passing a different time zone drops
 * all three caches first, so results match the zone of the latest call.
 */
package ru.dorveto.livewallpapers.entities

import ru.dorveto.livewallpapers.core.api.StateModifier
import ru.dorveto.livewallpapers.format.TimeUtils
import java.util.Calendar
import java.util.TimeZone

class WeatherResponseSummary(private val statePoints: Array<State>?) {
    var fullDailySummary: ArrayList<StateSummary>? = null
        private set
    var fullHourlyStates: ArrayList<State>? = null
        private set
    var fullTimeOfDaySummary: ArrayList<StateSummary>? = null
        private set

    /**
     * Starts null, so the first getter call always counts as a zone change.
     */
    private var timeZone: TimeZone? = null


    /**
     * Each point's key is its local day at 12:00, so consecutive points of the same calendar day
     * merge into one ALL_DAY summary.
     */
    private fun fillDailySummary() = StateSummary.createSummaryArray(statePoints){
        val returnData = LongArray(2)
        val calendar = Calendar.getInstance(timeZone)
        calendar.timeInMillis = it.time
        calendar.set(Calendar.HOUR_OF_DAY, 12)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        returnData[0] = calendar.timeInMillis
        returnData[1] = StateSummary.ALL_DAY_TIME_OF_DAY.toLong()
        returnData
    }

    private fun fillHourlyStates(sunManager: StateModifier): ArrayList<State>{
        val returnData = ArrayList<State>()
        if(statePoints== null || statePoints.isEmpty()){
            return returnData
        }
        val calendar = Calendar.getInstance(timeZone)
        // Counting starts one second before the first point, and roundToNextTwoHours then picks
        // the first step. Stepping stops after the last point's time.
        calendar.timeInMillis = statePoints[0].time - 1000

        val endTime = statePoints.last().time
        TimeUtils.roundToNextTwoHours(calendar, true)
        while(calendar.timeInMillis <= endTime){
            val state = State(calendar.timeInMillis,0 , 0)
            // Each step is filled through WeatherResponse.fillState and then passed to sunManager.
            // The fill status is not checked, so a step that no point covers is still added.
            WeatherResponse.fillState(statePoints, state)
            sunManager.modify(state)
            returnData.add(state)
            TimeUtils.roundToNextTwoHours(calendar, true)
        }
        State.sortArray(returnData)
        return returnData
    }

    private fun fillTimeOfDaySummary() = StateSummary.createSummaryArray(statePoints){
        val returnData = LongArray(2)
        val calendar = Calendar.getInstance(timeZone)
        calendar.timeInMillis = it.time
        val timeOfDay = TimeUtils.getSlotIndex(calendar)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // The key hour sits in the slot's middle: slot 2 gives 15:00 on the point's day, and the
        // hour wraps to stay below 24.
        var hour = (timeOfDay * 6) + 3
        hour %= 24
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        returnData[0] = calendar.timeInMillis
        returnData[1] = timeOfDay.toLong()
        returnData
    }

    private fun timeZoneWasUpdated(timeZone: TimeZone){
        this.timeZone = timeZone
        fullHourlyStates = null
        fullTimeOfDaySummary = null
        fullDailySummary = null
    }

    fun getFullDailySummary(timeZone: TimeZone):ArrayList<StateSummary>{
        if(timeZone != this.timeZone){
            timeZoneWasUpdated(timeZone)
        }
        if(fullDailySummary == null){
            fullDailySummary = fillDailySummary()
        }
        return fullDailySummary!!
    }

    fun getFullHourlyStates(timeZone: TimeZone, sunManager: StateModifier):ArrayList<State>{
        if(timeZone != this.timeZone){
            timeZoneWasUpdated(timeZone)
        }
        if(fullHourlyStates == null){
            fullHourlyStates = fillHourlyStates(sunManager)
        }
        return fullHourlyStates!!
    }

    fun getFullTimeOfDaySummary(timeZone: TimeZone):ArrayList<StateSummary>{
        if(timeZone != this.timeZone){
            timeZoneWasUpdated(timeZone)
        }
        if(fullTimeOfDaySummary == null){
            fullTimeOfDaySummary = fillTimeOfDaySummary()
        }
        return fullTimeOfDaySummary!!
    }

}
