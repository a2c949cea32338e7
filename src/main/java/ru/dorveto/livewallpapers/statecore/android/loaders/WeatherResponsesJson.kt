/*
 * Persists recent location forecasts in save/weather_responses.json. save keeps each location's
 * response that has state points and was downloaded within three days of the given time, wraps
 * them in this class and writes the Moshi JSON. load reads the file back, returning null when it
 * is empty or cannot be read or parsed.
 */
package ru.dorveto.livewallpapers.statecore.android.loaders

import android.content.Context
import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.format.AppStorage
import ru.dorveto.livewallpapers.statecore.StateManager

/**
 * The saved forecasts of the locations (save/weather_responses.json).
 */
class WeatherResponsesJson(val responses: Array<WeatherResponse> = arrayOf()) {

    companion object {
        fun getWeatherResponses(weatherLocations: ArrayList<StateManager>, timeNow: Long): Array<WeatherResponse> {
            val responseList = ArrayList<WeatherResponse>()
            for (weatherLocation in weatherLocations) {
                val weatherResponse = weatherLocation.weatherResponse
                if (weatherResponse != null) {
                    // Responses without state points never reach the file.
                    if (weatherResponse.statePoints != null) {
                        val deltaTime = timeNow - weatherResponse.downloadTime
                        // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is three days. The
                        // absolute value also drops responses whose download time is more than
                        // three days ahead of timeNow.
                        if (Math.abs(deltaTime) < 3 * 24 * 60 * 60 * 1000) {
                            responseList.add(weatherResponse)
                        }
                    }
                }
            }

            return responseList.toTypedArray()
        }

        fun load(context: Context): WeatherResponsesJson? {
            try {
                val json = AppStorage.readFile(context, "save", "weather_responses.json")
                // An empty read is treated the same as having no saved file.
                if (json.isEmpty()) {
                    return null
                }

                val adapter = AppStorage.moshi.adapter(WeatherResponsesJson::class.java)

                val weatherResponses = adapter.fromJson(json)
                return weatherResponses
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

        }

        /**
         * Writes the recent responses of the locations, so the next start shows them before any
         * download.
         */
        fun save(context: Context, weatherLocations: ArrayList<StateManager>, timeNow: Long) {
            val json = AppStorage.moshi.adapter(WeatherResponsesJson::class.java)
                    .toJson(WeatherResponsesJson(getWeatherResponses(weatherLocations, timeNow)))
            AppStorage.writeFile(context, "save", "weather_responses.json", json)
        }
    }

}
