package ru.dorveto.livewallpapers.entities

import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.format.TimeUtils2

class WeatherResponse(
    val downloadTime: Long,
    val statePoints: Array<State>?,
    val locationId: String,
    private val weatherSource: Int,
    private val forecastSource: Int
) {
    /**
     * Marked transient so it is not serialized; it is rebuilt lazily on first use.
     */
    @Transient
    private var weatherResponseSummary: WeatherResponseSummary? = null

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
        // Fills state in place (source, precipitation type, cloudiness, sun times, temperature)
        // for state.time. Empty input returns StatesDataIsEmpty with currentTemp -1 and weight 0.
        fun fillState(inputStates: Array<State>?, state: State): GetStateResult {
            val returnData = GetStateResult()
            if (inputStates == null || inputStates.isEmpty()) {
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
            current.time = inputStates[0].time
            returnData.status = ResultOfGettingState.Ok
            // A single state counts only if state.time falls within it, and its precipitation is
            // used unchanged.
            if (inputStates.size == 1) {
                if (!inputStates[countHours].isInTime(state.time)) {
                    returnData.status =
                        ResultOfGettingState.StatesDataIsEmpty
                    return returnData
                }
                fX0 = inputStates[countHours].precipitation.toFloat()
                if (inputStates[countHours].isInTime(state.time)) {
                    fX0 = inputStates[countHours].precipitation.toFloat()
                }
            } else {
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
                        fX0 = inputStates[countHours].precipitation.toFloat()
                        if (countHours == 0) break
                        fX0 = inputStates[countHours - 1].precipitation.toFloat()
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

            // k blends cloudiness: k = 0 keeps m, and k = 1 takes current.cloudiness.
            val k = (fX0 / State.BORDER_PRECIPATION).toDouble()
            state.source = current.source
            // The other readings are those of the forecast point whose period holds state.time.
            val point = inputStates[countHours]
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

            var m = current.setInterval(3, inputStates)
            state.cloudiness = (m * (1.0 - k) + current.cloudiness * k).toFloat()
            state.sunRise = current.sunRise
            state.sunSet = current.sunSet
            state.setWeatherType()
            fX0 = inputStates[0].time.toFloat()

            // A state at exactly state.time would weigh infinitely below: its temperature is taken.
            val exact = inputStates.firstOrNull { it.time == state.time && it.temperature != 0.0f }
            if (exact != null) {
                state.temperature = state.temperature + exact.temperature
                returnData.weight = 1.0f
                returnData.currentTemp = inputStates.map { it.temperature }.average().toFloat()
                return returnData
            }

            // Each state with nonzero temperature adds (t_i - t_0) / (t_i - state.time). Example:
            // t_0 = 0, t_i = 100, state.time = 50 gives 2. The first state always adds 0.
            i = 0
            while (i < inputStates.size) {
                if (inputStates[i].temperature != 0.0f) {
                    sumWeight = (inputStates[i].time - state.time).toFloat()
                    dT = (inputStates[i].time - inputStates[0].time).toFloat()
                    returnData.weight = returnData.weight + 1.0f / (sumWeight / dT)
                }
                i++
            }

            // A total weight of zero reports StatesDataIsEmpty. Otherwise the normalised weighted
            // temperatures are added to whatever state.temperature already holds. currentTemp is
            // the plain mean over all states, zeros included.
            if (returnData.weight != 0.0f) {
                returnData.currentTemp = 0.0f
                fX0 = inputStates[0].time.toFloat()

                i = 0
                while (i < inputStates.size) {
                    if (inputStates[i].temperature != 0.0f) {
                        sumWeight = (inputStates[i].time - state.time).toFloat()
                        dT = (inputStates[i].time - inputStates[0].time).toFloat()
                        m = (1.0f / (sumWeight / dT) / returnData.weight).toDouble()
                        state.temperature =
                            state.temperature + inputStates[i].temperature * m.toFloat()
                    }
                    returnData.currentTemp = returnData.currentTemp + inputStates[i].temperature
                    i++
                }
                returnData.currentTemp = returnData.currentTemp / inputStates.size
                return returnData
            } else {
                returnData.status =
                    ResultOfGettingState.StatesDataIsEmpty
                return returnData
            }
        }
    }

    /**
     * Requires at least one state and a downloadTime that TimeUtils2.isWithinPeriod accepts
     * against weatherDataLifetime.
     */
    fun isValidData(timeNow: Long): Boolean {
        return !(statePoints == null || statePoints.isEmpty()) &&
                TimeUtils2.isWithinPeriod(downloadTime, timeNow, AppSettings.weatherDataLifetime)
    }

    class GetStateResult {
        var status: ResultOfGettingState? = null
        var weight: Float = 0.toFloat()
        var currentTemp: Float = 0.toFloat()

        /**
         * Leaves status null until fillState sets it.
         */
        internal constructor() {}

        constructor(status: ResultOfGettingState, currentTemp: Float, weight: Float) {
            this.status = status
            this.weight = weight
            this.currentTemp = currentTemp
        }

    }
}
