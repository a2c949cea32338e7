/*
 * Supplies weather states for one location, filling each requested state from the latest forecast
 * response or from defaults, then applying the sun modifier and caching it. Filling a state
 * triggers a throttled staleness check that may start a download; the downloader reports back
 * through onWeatherResponse or onWeatherUpdated, which store the response and clear the
 * in-progress flag. Hourly, time-of-day and daily lists are cut from the stored response, and
 * copyStates starts them at the entry matching the current day or slot.
 */
package ru.dorveto.livewallpapers.statecore

import debug.log.Logger

import ru.dorveto.livewallpapers.core.api.StateModifier
import ru.dorveto.livewallpapers.core.api.StateProvider
import ru.dorveto.livewallpapers.core.api.TimeManager
import ru.dorveto.livewallpapers.core.api.WeatherDownloader
import ru.dorveto.livewallpapers.core.api.WeatherListener
import ru.dorveto.livewallpapers.core.state.StateCache
import ru.dorveto.livewallpapers.core.state.SunManager
import ru.dorveto.livewallpapers.core.state.SunCalculator
import ru.dorveto.livewallpapers.format.TimeUtils
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.entities.WeatherResponse

class StateManager(private val locationPoint: LocationPoint,
                   private val timeManager: TimeManager,
                   private val weatherDownloader: WeatherDownloader) : StateProvider, WeatherListener {
    private val stateCache = StateCache()
    /**
     * Set when a download starts and cleared only by onWeatherUpdated; while it is set,
     * startDownload sends no further request.
     */
    private var downloading = false
    /**
     * Wall-clock time of the last staleness check; because it starts at 0, the first fillState
     * runs the check.
     */
    private var lastCheckTime:Long = 0
    /**
     * Replaced only by onWeatherUpdated with a non-null response; until the first one arrives,
     * states get defaults.
     */
    var weatherResponse:WeatherResponse? = null
        private set
    /**
     * Applied to every filled state and also passed to the hourly forecast expansion, so both
     * paths share one modifier.
     */
    private val modifier:StateModifier = SunManager(this.locationPoint)
    private val sunCalculator = SunCalculator(this.locationPoint)

    companion object {
        private val defaults = StateDefaults()

        private fun applyDefaults(state: State) {
            defaults.applyTo(state)
        }
    }

    override fun getLocation(): LocationPoint {
        return locationPoint
    }

    // Copies entries starting at the one matching the current period; maxItems limits the count unless negative.
    private fun <T> copyStates(list:ArrayList<T>, sourceArray:ArrayList<T>?, compare:(T) -> Int, maxItems:Int, includeFirst:Boolean):ArrayList<T> {
        // A null or empty source leaves the target list untouched, not even cleared.
        if( sourceArray != null && sourceArray.size > 0 ) {
            list.clear()

            var valid = false
            var firstIndex = 0
            // When the first entry already compares below zero, copying starts at index 0;
            // otherwise it starts at the first entry comparing zero, and if none does the result
            // stays empty.
            if (compare(sourceArray[0]) >= 0) {
                var i = 0
                while (i < sourceArray.size) {
                    if (compare(sourceArray[i]) == 0) {
                        valid = true
                        firstIndex = i
                        break
                    }
                    i++
                }
            } else {
                valid = true
            }

            if( valid ) {
                if (!includeFirst) {
                    firstIndex++
                }
                // Example: with 10 entries, a match at index 2 and includeFirst false, the start
                // is 3; with maxItems 3, 3+3=6 is below 9, so indices 3, 4 and 5 are copied.
                val lastIndex = if (maxItems >= 0 && firstIndex + maxItems < sourceArray.size - 1)
                    firstIndex + maxItems
                else
                    sourceArray.size - 1
                var i = firstIndex
                while (i < lastIndex) {
                    list.add(sourceArray[i])
                    i++
                }
            }
        }
        return list
    }


    override fun getHourlyStates(): ArrayList<State>{
        val hourlyArray = ArrayList<State>()
        val weatherResponse = weatherResponse
        val srcHourlyStates = weatherResponse?.responseSummary?.getFullHourlyStates(locationPoint.timeZone, this.modifier)
        if (srcHourlyStates != null) {
            // When a forecast exists, the list opens with a freshly filled state at the current
            // time, and forecast entries follow only if they are strictly later than it.
            val now = State(0L, 0, 0L)
            updateState(now)
            hourlyArray.add(now)
            for (state in srcHourlyStates) {
                if (state.time > now.time) {
                    hourlyArray.add(state)
                }
            }
        }
        return hourlyArray
    }

    // Load up to three time-of-day summaries.
    override fun getTimeOfDayStates(n: Int, fillToLimit:Boolean):ArrayList<StateSummary> {
        val timeOfDayArray = ArrayList<StateSummary>()
        val srcSummaries = weatherResponse?.responseSummary?.getFullTimeOfDaySummary(locationPoint.timeZone)
        if (srcSummaries != null) {
            // Copying starts just after the entry matching the current day and slot, because
            // includeFirst is false.
            val compare: (StateSummary) -> Int = DayComparator(this, timeManager.currentTime())
            copyStates(timeOfDayArray, srcSummaries, compare, 3, false)
        }
        return timeOfDayArray
    }

    // Load up to 'n' daily summaries.
    override fun getDailyStates(n: Int, fillToLimit:Boolean):ArrayList<StateSummary> {
        val dailyArray = ArrayList<StateSummary>()
        val srcSummaries = weatherResponse?.responseSummary?.getFullDailySummary(locationPoint.timeZone)
        if( srcSummaries != null ) {
            // Daily lists keep the entry for the current calendar day (includeFirst true) and take
            // at most n entries, with no limit when n is negative.
            val compare: (StateSummary) -> Int = CalendarDayComparator(this, timeManager.currentTime())
            copyStates(dailyArray, srcSummaries, compare, n, true)
        }
        return dailyArray
    }


    override fun updateState(current: State): State {
        current.time = this.timeManager.currentTime()
        return fillState(current)
    }

    override fun onWeatherResponse(response: WeatherResponse) {
        // Only the first response is taken here; later ones must come through onWeatherUpdated.
        if( this.weatherResponse == null ) {
            onWeatherUpdated(response)
        }
    }

    override fun fillState(current: State): State {
        // Runs first so that a stale or missing forecast starts a download; the state is still
        // filled from what is held now.
        refreshIfStale()
        val currentResponse = weatherResponse
        if (currentResponse != null) {
            // The forecast adds its temperature to what the state holds: a reused state starts over.
            current.temperature = 0f
            currentResponse.fillState(current)
            sunCalculator.calculate(current, currentResponse)
        } else {
            applyDefaults(current)
        }
        // Runs on both branches, after the forecast or the defaults and before the state is
        // cached.
        modifier.modify(current)
        stateCache.put(current)
        return current
    }

    override fun onWeatherUpdated(response: WeatherResponse?) {
        Logger.log("${locationPoint.name} onWeatherUpdated = $response")
        // A null response keeps the old forecast but still clears the flag, so the next check can
        // retry; the sun calculator is reset either way.
        if (response != null) {
            this.weatherResponse = response
        }
        this.downloading = false
        sunCalculator.reset()
    }

    override fun getDownloadTime(): Long {
        return this.weatherResponse?.downloadTime?:0
    }

    override fun getModifier(): StateModifier {
        return modifier
    }

    private fun startDownload():Unit {
        Logger.log("${locationPoint.name} attempt download()")
        // The current response is passed as the previous one, and this manager is the listener for
        // the result.
        if( !downloading && weatherDownloader.canDownload() ) {
            this.downloading = true
            weatherDownloader.download(locationPoint, weatherResponse, this)
        }
    }

    override fun refresh() {
        startDownload()
    }

    private fun refreshIfStale():Unit {
        val currentTimeMs = System.currentTimeMillis()
        // Checks at most once per 10000 ms of wall-clock time; a missing response, or one that is
        // invalid at timeManager's time, starts a download.
        if( !TimeUtils.isWithinPeriod(lastCheckTime, currentTimeMs, 10000L)) {
            lastCheckTime = currentTimeMs
            val currentResponse = weatherResponse
            if (currentResponse == null || !currentResponse.isValidData(timeManager.currentTime())) {
                startDownload()
            }
        }
    }
}
