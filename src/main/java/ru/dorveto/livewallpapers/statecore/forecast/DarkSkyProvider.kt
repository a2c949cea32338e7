/*
 * Builds Dark Sky forecast request URLs and turns the JSON reply into a time-sorted list of
 * states. parseResponse reads the current, minutely, hourly and daily blocks through parseState.
 * Each later block is added only beyond the latest time already collected. The shared
 * languageSupported flag decides whether parsed states get a text summary. That flag is set while
 * building the URL, so summaries appear only after a buildUrl call for a listed locale.
 */
package ru.dorveto.livewallpapers.statecore.forecast

import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.JsonValue

import java.util.Locale

import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.BuildConfig
import ru.dorveto.livewallpapers.Service.weather.source.WeatherSourceSetting
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.ServerResponse
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.WeatherResponse

class DarkSkyProvider: WeatherProvider() {
    /**
     * Written by getLanguageParam and read by parseState; it stays false until a URL is built for
     * a listed locale.
     */
    private var languageSupported = false
    private val supportedLanguages = arrayOf("ar","az","be","bs","cs","de","el","en","es","fr","hr","hu","id","it","is","kw","nb","nl","pl","pt","ru","sk","sr","sv","tet","tr","uk","x-pig-latin","zh","zh-tw")

    /**
     * info selects the entry kind: 0 is a point-in-time entry, 1 the daily maximum, and any other
     * value the daily minimum, each timed by its own field.
     */
    private fun parseState(entry:JsonValue, info:Int) : State? {
        var nState: State? = null
        try {
            var stateTime = when( info ) {
                // Dark Sky times are Unix seconds; multiplying by 1000 gives milliseconds.
                0 -> entry.getLong("time") * 1000L
                1 -> entry.getLong("temperatureMaxTime")*1000L
                else -> entry.getLong("temperatureMinTime")*1000L
            }
            // A zero time yields null, as does any exception while reading the entry, so the
            // caller skips it.
            if( stateTime != 0L ) {
                nState = State(stateTime, 3, System.currentTimeMillis())
                if( info == 0 ) {
                    nState.temperature = entry.getFloat("temperature", 0.0f)
                    nState.temperatureFeelsLike = entry.getFloat("apparentTemperature", 0.0f)
                } else if( info == 1) {
                    nState.temperature = entry.getFloat("temperatureMax", 0.0f)
                    nState.temperatureFeelsLike = entry.getFloat("apparentTemperatureMax", 0.0f)
                } else {
                    nState.temperature = entry.getFloat("temperatureMin", 0.0f)
                    nState.temperatureFeelsLike = entry.getFloat("apparentTemperatureMin", 0.0f)
                }
                if (languageSupported) {
                    nState.description = entry.getString("summary")
                    // Example: "MOSTLY CLOUDY" becomes "Mostly cloudy".
                    nState.description = nState.description.substring(0, 1).toUpperCase() + nState.description.substring(1).toLowerCase()
                }
                nState.cloudiness = entry.getFloat("cloudCover", 0.0f)
                nState.windSpeed = entry.getFloat("windSpeed", 0.0f)
                nState.windDirection = entry.getFloat("windBearing", 0.0f)
                nState.humidity = entry.getFloat("humidity", 0.0f)
                nState.pressure = entry.getFloat("pressure", 0.0f)
                // Fog starts at 0 and becomes 1 only for the fog icon below.
                nState.fog = 0.0f
                nState.dewpointTemperature = entry.getFloat("dewPoint", 0.0f)
                nState.precipitationProbability = entry.getFloat("precipProbability", 0.0f)
                nState.precipitation = entry.getFloat("precipIntensity", 0.0f)
                // Types map rain to 1, snow to 2, sleet to 3 and anything else to 0; zero
                // intensity forces 0 whatever the type field says.
                if (nState.precipitation != 0.0f) {
                    val type = entry.getString("precipType", "")
                    if (type !== "") {
                        nState.precipitationType = when (type) {
                            "rain" -> 1
                            "snow" -> 2
                            "sleet" -> 3
                            else -> 0
                        }
                    }
                } else {
                    nState.precipitationType = 0
                }
                val icon = entry.getString("icon", "")
                if(icon == "thunderstorm") {
                    nState.thunder = true
                } else if(icon == "fog") {
                    nState.fog = 1.0f
                }
                // Runs last, after every field above is set.
                nState.setWeatherType();
            }
        } catch(ex:Exception) {
            ex.printStackTrace()
            return null
        }
        return nState
    }

    private fun getLanguageParam():String {
        val language = Locale.getDefault().language
        // As a side effect, sets languageSupported for later parsing; an unlisted language adds
        // nothing to the URL.
        for(i in 0 until supportedLanguages.size) {
            if(supportedLanguages[i] == language) {
                languageSupported = true
                return "&lang=$language"
            }
        }
        languageSupported = false
        return ""
    }

    override fun getServerId(): Int {
        return 3
    }

    override fun getPriority(): Int {
        return 3
    }

    override fun buildUrl(location: LocationPoint): String {
        // SI units; minutely data is excluded and hourly data extended. The language parameter is
        // added only for listed locales. The user's own key serves the source that takes one.
        val key = if (AppSettings.weatherSource == WeatherSourceSetting.firstKeySource && AppSettings.firstSourceKey.isNotEmpty()) AppSettings.firstSourceKey else BuildConfig.DARKSKY_API_KEY
        return "${AppSettings.darkSkyUrl}${key}/${location.lat},${location.lng}?exclude=minutely&extend=hourly&units=si${getLanguageParam()}"
    }

    override fun parseResponse(responseString: String, prevResponse: WeatherResponse?, location: LocationPoint): ServerResponse {
        val currentConditions = ArrayList<State>()
        val json = JsonReader().parse(responseString)

        // Current conditions and any minutely points go in first; the sort puts the latest time
        // last, where lastExistingTime reads it.
        json.get("currently")?.let { parseState(it, 0)?.let { currentConditions.add(it) }}

        json.get("minutely")?.let{it.get("data")?.let { it.forEach { itemJson -> parseState(itemJson, 0)?.let {
            currentConditions.add(it)} } }}
        State.sortArray(currentConditions)
        // Set to -1 when nothing was collected, so every hourly entry is accepted.
        var lastExistingTime = if(currentConditions.size > 0)currentConditions[currentConditions.size-1].time else -1L

        // Hourly entries inside the collected range are dropped. Example: with currently at 12:05,
        // hourly points from 13:00 on are kept and the 12:00 point is dropped.
        json.get("hourly")?.let{it.get("data")?.let { it.forEach { itemJson -> parseState(itemJson, 0)?.let {
            if(it.time > lastExistingTime){
                currentConditions.add(it)} } } }}
        State.sortArray(currentConditions)
        if(currentConditions.size > 0)lastExistingTime = currentConditions[currentConditions.size-1].time

        // Each daily entry yields a maximum and a minimum state, timed at when those occur. Only
        // those after the last hourly time are kept, so days beyond the hourly range get two
        // points each.
        json.get("daily")?.let{it.get("data")?.let { it.forEach { itemJson ->
            parseState(itemJson, 1)?.let {
                if(it.time > lastExistingTime){
                    currentConditions.add(it)} }
            parseState(itemJson, 2)?.let {
                if(it.time > lastExistingTime){
                    currentConditions.add(it)} } } }}
        // The final sort interleaves the daily maximum and minimum states by time.
        State.sortArray(currentConditions)
        return ServerResponse(3, 3, currentConditions)
    }
}
