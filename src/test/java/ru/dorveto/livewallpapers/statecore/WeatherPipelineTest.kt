/*
 * Robolectric tests of the weather path: a download by the provider from a local ForecastServer,
 * the per-location state manager, saved responses after an App restart, and the interpolation and
 * summary rules of WeatherResponse, StateSummary and WeatherResponseSummary. The init block points
 * AppSettings.darkSkyUrl at the server before any download, and stop shuts the server after each
 * test. A recorder listener collects the status codes managers report; tests add it to the App's
 * listeners and remove it at the end, and waitFor polls because downloads finish on other threads.
 */
package ru.dorveto.livewallpapers.statecore

import android.content.Context
import darksky.ForecastServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.core.api.StateManagerStatusListener
import ru.dorveto.livewallpapers.core.api.WeatherCallback
import ru.dorveto.livewallpapers.entities.*
import ru.dorveto.livewallpapers.format.TimeUtils
import ru.dorveto.livewallpapers.statecore.android.loaders.WeatherResponsesJson
import ru.dorveto.livewallpapers.statecore.forecast.DarkSkyProvider
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class WeatherPipelineTest {
    /**
     * One hour in milliseconds.
     */
    private val h = 3600000L
    private val server = ForecastServer()
    private val lp = LocationPoint(55.75f, 37.62f, "Moscow", "Moscow, Russia", "moscow", false)
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * CopyOnWriteArrayList because listeners add statuses from the download thread while the test
     * thread reads the list.
     */
    private val statuses = CopyOnWriteArrayList<Int>()
    private val recorder = object : StateManagerStatusListener {
        override fun onStatusChanged(status: Int, locationPoint: LocationPoint) { statuses.add(status) }
    }

    init { AppSettings.darkSkyUrl = server.baseUrl() }

    @After fun stop() { server.stop() }

    /**
     * Builds one forecast point with time in seconds (t / 1000); more is appended raw, so it must
     * start with a comma.
     */
    private fun entry(t: Long, temp: Float, cloud: Float, more: String = "") =
        """{"time":${t / 1000},"summary":"PARTLY cloudy","temperature":$temp,"apparentTemperature":$temp,"cloudCover":$cloud$more}"""

    /**
     * Polls every 20 ms for up to 20 s, then asserts once more so a timeout fails the test.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(cond())
    }

    /**
     * The callback may run on another thread, so the done flag is polled; a null response comes
     * back as null.
     */
    private fun download(): ServerResponse? {
        var reply: ServerResponse? = null
        var done = false
        DarkSkyProvider().download(lp, null, object : WeatherCallback {
            override fun onResponse(response: ServerResponse?) { reply = response; done = true }
        })
        waitFor { done }
        return reply
    }

    // currently, hourly every 2 h for 3 days from now + 30 min
    private fun serveForecast(now: Long) {
        // 36 points, 2 h apart from now + 30 min, with temperatures cycling 20, 21, 22 and cloud
        // 0.6; "currently" sits 30 min before now at 10° with cloud 0.2.
        val hourly = (0 until 36).joinToString(",") { entry(now + h / 2 + it * 2 * h, 20f + it % 3, 0.6f) }
        server.serve(lp.lat, lp.lng, """{"currently":${entry(now - h / 2, 10f, 0.2f)},"hourly":{"data":[$hourly]}}""")
    }

    @Test fun downloadParsesCurrentlyHourlyDailyAndReportsFailures() {
        val t = System.currentTimeMillis() / h * h
        val day = """{"temperatureMaxTime":%d,"temperatureMax":%d,"temperatureMinTime":%d,"temperatureMin":%d,"summary":"day"}"""
        // Hourly entries are out of order and the daily entries give max and min times, so the
        // parser must sort and merge them.
        server.serve(lp.lat, lp.lng, """{"currently":${entry(t + 600000, 10f, 0.2f)},
            "hourly":{"data":[${entry(t, 9f, 0f)},${entry(t + 3 * h, 14f, 0.2f, ""","precipIntensity":3,"precipType":"snow"""")},
              ${entry(t + h, 12f, 0.9f, ""","precipIntensity":1,"precipType":"rain"""")},
              ${entry(t + 2 * h, 13f, 0.5f, ""","precipIntensity":0.5,"precipType":"sleet","icon":"thunderstorm"""")}]},
            "daily":{"data":[${day.format((t + 4 * h) / 1000, 20, (t + h / 2) / 1000, 5)},${day.format((t + 30 * h) / 1000, 22, (t + 25 * h) / 1000, 4)}]}}""")
        val states = download()!!.statePoints!!
        // The hourly point at t, before "currently" at t + 10 min, is dropped; the first day's
        // minimum at t + 30 min, inside the hourly span, is absent, while the daily points after
        // the last hourly one at t + 3 h are added as separate states.
        assertEquals(listOf(t + 600000, t + h, t + 2 * h, t + 3 * h, t + 4 * h, t + 25 * h, t + 30 * h), states.map { it.time })
        assertEquals(listOf(10f, 12f, 13f, 14f, 20f, 4f, 22f), states.map { it.temperature })
        // In time order rain maps to 1, sleet to 3 and snow to 2; states with no precipitation get
        // 0.
        assertEquals(listOf(0, 1, 3, 2, 0, 0, 0), states.map { it.precipitationType })
        assertEquals(listOf(1, 5, 10, 7), states.take(4).map { it.weatherType })
        // The summary's casing is normalised, so "PARTLY cloudy" becomes "Partly cloudy".
        assertEquals("Partly cloudy", states[0].description)
        assertEquals(0.9f, states[1].cloudiness, 0f)

        // Moving the latitude leaves no served entry; the missing entry and the stopped server
        // report the same status.
        lp.lat = 1f
        assertEquals(4, download()!!.downloadStatus)   // 404: coordinates not served
        server.stop()
        assertEquals(4, download()!!.downloadStatus)   // nothing listens on the port
    }

    @Test fun stateManagerDownloadsOnceThenFillsAndListsAndKeepsOldOnFailure() {
        val now = System.currentTimeMillis()
        serveForecast(now)
        app.statusListeners.add(recorder)
        val manager = app.stateManager(lp)
        // stateManager returns one cached manager per location.
        assertSame(manager, app.stateManager(lp))
        // Before any download, updateState still fills defaults.
        assertEquals(State.TYPE_CLEAR, manager.updateState(State()).weatherType)   // defaults while loading
        manager.refresh()
        waitFor { statuses.contains(2) }
        assertEquals(listOf(1, 2), statuses)

        val state = manager.fillState(State(now, 0, 0L))
        // Worked example: "currently" is 10° at now - 30 min and the first hourly point 20° at now
        // + 30 min, so now is halfway and gives 15; cloud 0.2 and 0.6 give 0.4.
        assertEquals(15f, state.temperature, 0.01f)   // halfway from "currently" (10) to the first hour (20)
        assertEquals(0.4f, state.cloudiness, 0.001f)
        assertTrue(state.sunRise < state.sunSet)
        val first = state.temperature   // a state filled again (as each frame does) does not add up
        assertEquals(first, manager.fillState(state).temperature, 0.001f)

        val hourly = manager.getHourlyStates()
        // Hourly states start at or after now, and every later one comes after the first.
        assertTrue(hourly.size > 30 && hourly.drop(1).all { it.time > hourly[0].time && hourly[0].time >= now })
        val parts = manager.getTimeOfDayStates(3, false)
        assertEquals(3, parts.size)
        // The first time-of-day part falls in a later slot of today or on a later day.
        assertTrue(TimeUtils.compareDays(parts[0].time, now, lp.timeZone) < 0 ||
            TimeUtils.getSlotIndexForTime(parts[0].time, lp.timeZone) > TimeUtils.getSlotIndexForTime(now, lp.timeZone))
        val days = manager.getDailyStates(2, true)
        assertEquals(2, days.size)
        assertEquals(0, TimeUtils.compareDays(days[0].time, now, lp.timeZone))

        // The held response is compared by identity after a failed refresh, so a failure must not
        // replace it.
        val held = manager.weatherResponse
        server.stop()
        manager.refresh()
        waitFor { statuses.size == 4 }
        assertEquals(listOf(1, 2, 1, 4), statuses)
        assertSame(held, manager.weatherResponse)
        app.statusListeners.remove(recorder)
    }

    @Test fun savedResponsesLoadAfterRestartAndOldOnesAreDropped() {
        val now = System.currentTimeMillis()
        serveForecast(now)
        app.statusListeners.add(recorder)
        app.stateManager(lp).refresh()
        waitFor { statuses.contains(2) }
        server.stop()

        val restarted = App()
        // attach is not public, so it is called through reflection with the running app's base
        // context; onCreate then loads saved state as a new process would.
        ReflectionHelpers.callInstanceMethod<Any>(restarted, "attach", ClassParameter.from(Context::class.java, app.baseContext))
        restarted.onCreate()
        restarted.statusListeners.add(recorder)
        val manager = restarted.stateManager(lp)
        // An equal download time shows the manager took its response from storage.
        assertEquals(app.stateManager(lp).getDownloadTime(), manager.getDownloadTime())
        assertEquals(0.4f, manager.fillState(State(now, 0, 0L)).cloudiness, 0.001f)
        assertEquals(listOf(1, 2), statuses)   // no download after the restart

        val old = LocationPoint(1f, 2f, "Old", "Old", "old", false)
        // A response downloaded four days before now is passed in, and getWeatherResponses with
        // that now keeps only the recent Moscow one.
        restarted.stateManager(old).onWeatherResponse(WeatherResponse(now - 4 * 24 * h, arrayOf(State(now, 3, 0L)), "old", 3, 3))
        val kept = WeatherResponsesJson.getWeatherResponses(arrayListOf(restarted.stateManager(old), manager), now)
        assertEquals(listOf("moscow"), kept.map { it.locationId })
        app.statusListeners.remove(recorder)
    }

    @Test fun fillStateAndSummaryRules() {
        fun st(t: Long, temp: Float, cloud: Float, precip: Float = 0f, type: Int = 0) =
            State(t, 3, 0L).apply { temperature = temp; cloudiness = cloud; precipitation = precip; precipitationType = type }
        assertEquals(ResultOfGettingState.StatesDataIsEmpty, WeatherResponse.fillState(null, State()).status)
        // One state at 10 h asked for 12 h reports empty data, because the time lies after the
        // only point.
        assertEquals(ResultOfGettingState.StatesDataIsEmpty, WeatherResponse.fillState(arrayOf(st(10 * h, 5f, 0f)), State(12 * h, 0, 0L)).status)
        val two = arrayOf(st(10 * h, 10f, 0.8f), st(11 * h, 0f, 0.8f, 2.5f, 1).apply { windSpeed = 7f; description = "Rain" })
        val first = State(10 * h - h / 2, 0, 0L)   // inside the first state's hour: no previous state
        assertEquals(ResultOfGettingState.Ok, WeatherResponse.fillState(two, first).status)
        assertEquals(10f, first.temperature, 0.001f)
        // halfway between two points: temperature and precipitation halfway, cloudiness a fraction
        val mid = State(10 * h + h / 2, 0, 0L)
        WeatherResponse.fillState(two, mid)
        // Worked example: temperature (10 + 0) / 2 = 5, precipitation (0 + 2.5) / 2 = 1.25, and
        // cloudiness 0.8 at both ends stays 0.8.
        assertEquals(listOf(5f, 1.25f, 0.8f), listOf(mid.temperature, mid.precipitation, mid.cloudiness))
        // the other readings and the weather type are those of the point whose period holds the time
        assertEquals(listOf(7f, 1f), listOf(mid.windSpeed, mid.precipitationType.toFloat()))
        assertEquals("Rain", mid.description)
        assertEquals(State.TYPE_RAIN + 1, mid.weatherType)
        val onPoint = State(11 * h, 0, 0L)   // exactly on a point: its temperature, also at 0 °C
        WeatherResponse.fillState(two, onPoint)
        // A temperature of exactly 0 is used as a value, not treated as missing.
        assertEquals(0f, onPoint.temperature, 0.001f)

        val four = arrayOf(st(h, 2f, 0.9f), st(2 * h, 4f, 0.9f), st(3 * h, 6f, 0.9f, 3f, 1), st(4 * h, 8f, 0.9f))
        // The key puts times before 3 h in group 1 and the rest in group 2, giving {1 h, 2 h} with
        // min 2, max 4, average 3 and {3 h, 4 h} with min 6, max 8, average 7; rain at 3 h sets
        // the second group's type.
        val sums = StateSummary.createSummaryArray(four) { longArrayOf(if (it.time < 3 * h) 1L else 2L, 0L) }
        assertEquals(listOf(2f, 6f), sums.map { it.minTemperature })
        assertEquals(listOf(4f, 8f), sums.map { it.maxTemperature })
        assertEquals(listOf(3f, 7f), sums.map { it.averageTemperature })
        assertEquals(listOf(State.TYPE_CLOUDY, State.TYPE_RAIN + 1), sums.map { it.weatherType })

        val jan1 = 1704067200000L   // 2024-01-01 00:00 UTC
        val summary = WeatherResponseSummary(arrayOf(st(jan1 + 20 * h, 1f, 0f), st(jan1 + 21 * h, 1f, 0f), st(jan1 + 23 * h, 1f, 0f), st(jan1 + 23 * h + h / 2, 1f, 0f)))
        // In UTC all four states, from 20 h to 23.5 h, fall on one day, summarised at its noon,
        // jan1 + 12 h.
        assertEquals(listOf(jan1 + 12 * h), summary.getFullDailySummary(TimeZone.getTimeZone("UTC")).map { it.time })
        // At GMT+2 the states at 23 h and 23.5 h become 01:00 and 01:30 of the next local day, so
        // there are two days, each at local noon: 10 h and 34 h UTC.
        assertEquals(listOf(jan1 + 10 * h, jan1 + 34 * h), summary.getFullDailySummary(TimeZone.getTimeZone("GMT+02:00")).map { it.time })
        // a last state on a day of its own keeps its summary
        val lastAlone = WeatherResponseSummary(arrayOf(st(jan1 + 20 * h, 1f, 0f), st(jan1 + 21 * h, 1f, 0f), st(jan1 + 25 * h, 1f, 0f)))
        // The state at 25 h lies alone on the next UTC day and still gets its own summary at noon,
        // 36 h.
        assertEquals(listOf(jan1 + 12 * h, jan1 + 36 * h), lastAlone.getFullDailySummary(TimeZone.getTimeZone("UTC")).map { it.time })
    }
}
