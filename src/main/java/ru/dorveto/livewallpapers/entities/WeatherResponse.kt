/*
 * Holds one downloaded forecast and derives a reading for a requested moment from it. fillState
 * finds the first forecast point whose period holds the target time and interpolates precipitation
 * and temperature from the point before it. It copies the remaining readings from that point and
 * blends cloudiness with the mean over all points. responseSummary builds a WeatherResponseSummary
 * from the same points on first access and reuses it.
 */
package ru.dorveto.livewallpapers.entities

import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.format.TimeUtils

class WeatherResponse(
    val downloadTime: Long,
    val statePoints: Array<State>?,
    val locationId: String,
    private val weatherSource: Int,
    private val forecastSource: Int
) {
    @Transient
    private var weatherResponseSummary: WeatherResponseSummary? = null

    /**
     * Built once from statePoints on first read; later reads return the same object, together with
     * the lists it has cached.
     */
    val responseSummary: WeatherResponseSummary? get() {
        if (weatherResponseSummary == null) {
            weatherResponseSummary =
                WeatherResponseSummary(statePoints)
        }
        return weatherResponseSummary
    }

    fun fillState(state: State): GetStateResult =
        fillState(
            statePoints,
            state
        )

    companion object {
        // Works on the points in the order given, so they are expected in time order. state.time
        // selects the point, and the result reports the status, the mean temperature and weight 1
        // on success.
        fun fillState(inputStates: Array<State>?, state: State): GetStateResult {
            val returnData = GetStateResult()
            if (inputStates == null || inputStates.isEmpty()) {
                // The constructor takes currentTemp before weight, so this reports currentTemp -1
                // and weight 0.
                return GetStateResult(
                    ResultOfGettingState.StatesDataIsEmpty,
                    -1.0f,
                    0.0f
                )
            }

            var countHours = 0
            var fX0: Float
            var dT: Float
            var sumWeight: Float

            // current gathers the mean temperature and cloudiness of all points, plus the first
            // point's source and time.
            val current =
                State()
            current.source = inputStates[0].source

            var i = 0
            while (i < inputStates.size) {
                current.temperature = current.temperature + inputStates[i].temperature
                current.cloudiness = current.cloudiness + inputStates[i].cloudiness
                i += 1
            }
            current.temperature = current.temperature / inputStates.size
            current.cloudiness = current.cloudiness / inputStates.size
            current.time = inputStates[0].time
            returnData.status = ResultOfGettingState.Ok
            // With one point there is nothing to interpolate: the point's precipitation is used
            // only if its period holds state.time, and otherwise the result is StatesDataIsEmpty.
            if (inputStates.size == 1) {
                if (!inputStates[countHours].isInTime(state.time)) {
                    returnData.status =
                        ResultOfGettingState.StatesDataIsEmpty
                    return returnData
                }
                fX0 = inputStates[countHours].precipitation
                if (inputStates[countHours].isInTime(state.time)) {
                    fX0 = inputStates[countHours].precipitation
                }
            } else {
                // Scans forward for the first point whose isInTime accepts state.time. Running off
                // the end returns StatesDataIsEmpty and leaves state unchanged.
                while (true) {
                    if (countHours >= inputStates.size) {
                        returnData.status =
                            ResultOfGettingState.StatesDataIsEmpty
                        return returnData
                    }
                    // fX0 runs from the previous state's precipitation towards the matching one's
                    // by dT / sumWeight. Example: previous 0 at t=0, matching 4 at t=100,
                    // state.time 25 gives 0 + 0.25 * 4 = 1. The first state has no previous one.
                    if (inputStates[countHours].isInTime(state.time)) {
                        fX0 = inputStates[countHours].precipitation
                        if (countHours == 0) break
                        fX0 = inputStates[countHours - 1].precipitation
                        dT = (state.time - inputStates[countHours - 1].time).toFloat()
                        sumWeight = (inputStates[countHours].time -
                                inputStates[countHours - 1].time).toFloat()
                        fX0 += (dT / sumWeight) *
                                (inputStates[countHours].precipitation
                                        - inputStates[countHours - 1].precipitation)
                        break
                    }
                    countHours++
                }
            }

            // k blends cloudiness: k = 0 keeps m, and k = 1 takes current.cloudiness (the mean of all states).
            val k = (fX0 / State.BORDER_PRECIPATION).toDouble()
            state.source = current.source
            // The other readings are those of the forecast point whose period holds state.time.
            val point = inputStates[countHours]
            // A zero or negative interpolated amount clears the precipitation type even when the
            // point has one.
            state.precipitationType = if (fX0 > 0.0f) point.precipitationType else 0
            state.precipitation = fX0
            state.temperatureFeelsLike = point.temperatureFeelsLike
            state.description = point.description
            state.windSpeed = point.windSpeed
            state.windDirection = point.windDirection
            state.humidity = point.humidity
            state.pressure = point.pressure
            state.fog = point.fog
            state.dewpointTemperature = point.dewpointTemperature
            state.precipitationProbability = point.precipitationProbability
            state.thunder = point.thunder

            val m = current.setInterval(3, inputStates)
            state.cloudiness = (m * (1.0 - k) + current.cloudiness * k).toFloat()
            state.sunRise = current.sunRise
            state.sunSet = current.sunSet
            state.setWeatherType()
            // The temperature runs from the previous point's towards the matching one's, as the
            // precipitation does; a point exactly at state.time (or the first point) keeps its own.
            // It is added to whatever state.temperature already holds. currentTemp is the plain
            // mean over all states.
            val previous = if (countHours == 0) point else inputStates[countHours - 1]
            val part = if (previous === point) 1.0f
                    else (state.time - previous.time).toFloat() / (point.time - previous.time)
            // Example: previous 10 at t=0, point 20 at t=100 and state.time 25 give part 0.25,
            // which adds 12.5 to state.temperature.
            state.temperature = state.temperature + previous.temperature * (1.0f - part) + point.temperature * part
            returnData.weight = 1.0f
            returnData.currentTemp = current.temperature
            return returnData
        }
    }

    /**
     * Requires at least one state and a downloadTime that TimeUtils.isWithinPeriod accepts
     * against weatherDataLifetime.
     */
    fun isValidData(timeNow: Long): Boolean {
        return !(statePoints == null || statePoints.isEmpty()) &&
                TimeUtils.isWithinPeriod(downloadTime, timeNow, AppSettings.weatherDataLifetime)
    }

    /**
     * Result of fillState. weight is 1 after a successful fill and 0 on the empty-input path, and
     * currentTemp is the mean temperature of all points, or -1 when there are none. When no
     * point's period holds the time, weight and currentTemp stay at 0.
     */
    class GetStateResult {
        var status: ResultOfGettingState? = null
        var weight: Float = 0f
        var currentTemp: Float = 0f

        internal constructor() {}

        constructor(status: ResultOfGettingState, currentTemp: Float, weight: Float) {
            this.status = status
            this.weight = weight
            this.currentTemp = currentTemp
        }

    }
}
