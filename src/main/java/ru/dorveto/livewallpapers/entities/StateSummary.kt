/*
 * Collapses a time-ordered run of weather states into summaries, one per consecutive group of
 * states that share a period key. createSummaryArray walks the states and asks the caller's
 * function for each state's key. It hands each closed group's index range to createSummary, which
 * derives temperature extremes, the mean and a weather type from that range. The fields are plain
 * public values filled in by createSummary.
 */
package ru.dorveto.livewallpapers.entities

class StateSummary {
    var minTemperature: Float = 0f
    var maxTemperature: Float = 0f
    var averageTemperature: Float = 0f
    var weatherType: Int = 0
    var time: Long = 0
    var timeOfDay: Int = 0
    var description: String? = null



    companion object {

        /**
         * start and finish are both inclusive indexes and must satisfy start <= finish within
         * states. The mean divides by finish - start + 1, so a group of one state gives that
         * state's temperature for min, max and average.
         */
        private fun createSummary(
            states: Array<State>,
            start: Int,
            finish: Int,
            time: Long,
            timeType: Int
        ): StateSummary {

            val returnData = StateSummary()
            returnData.time = time
            returnData.timeOfDay = timeType
            returnData.minTemperature = states[start].temperature
            returnData.maxTemperature = returnData.minTemperature
            returnData.averageTemperature = 0f

            // 0 - none, 1 and 2 - single kinds, 3 - both kinds met in the period
            var precipitationType = 0
            var precipation = 0
            var isNotClear = false
            var isClearSky = false
            var isThunderstormInPeriod = false

            var i = start
            while (i <= finish) {
                if (states[i].temperature < returnData.minTemperature)
                    returnData.minTemperature = states[i].temperature
                if (states[i].temperature > returnData.maxTemperature)
                    returnData.maxTemperature = states[i].temperature
                returnData.averageTemperature += states[i].temperature

                if (states[i].thunder) {
                    isThunderstormInPeriod = true
                }
                if (states[i].precipitationType == 1) {
                    precipitationType = if (precipitationType == 2) {
                        3
                    } else 1
                }
                if (states[i].precipitationType == 2) {
                    precipitationType = if (precipitationType == 1) {
                        3
                    } else 2
                }
                if (states[i].precipitationType == 3) {
                    precipitationType = 3
                }
                // Intensity is only ever raised: a state above State.BORDER_PRECIPATION sets 2,
                // and a lighter one only lifts 0 to 1.
                if (states[i].precipitationType != 0) {
                    if (states[i].precipitation > State.BORDER_PRECIPATION) {
                        precipation = 2
                    } else if (precipation == 0) {
                        precipation = 1
                    }
                }
                // Both flags can end up true when the group mixes overcast and clear states.
                if (states[i].cloudiness > State.BORDER_CLEAR) {
                    isNotClear = true
                }
                if (states[i].cloudiness <= State.BORDER_PARTY_CLOUD) {
                    isClearSky = true
                }
                ++i
            }
            returnData.averageTemperature /= (finish - start + 1).toFloat()

            returnData.weatherType = State.getWeatherType(
                precipitationType,
                precipation,
                isNotClear,
                isClearSky,
                isThunderstormInPeriod
            )
            return returnData
        }

        /**
         * Only adjacent states with equal key[0] merge, and key[1] of the group's first state
         * becomes its timeOfDay. Example with keys A, A, B: index 1 extends the run, and index 2
         * closes [0..1] under A and, being last, adds [2..2] under B. A key that reappears later
         * opens a new group. Null or empty input gives an empty list.
         */
        fun createSummaryArray(
            states: Array<State>?,
            getTimePeriod: (state: State) -> LongArray
        ): ArrayList<StateSummary> {
            val returnData = ArrayList<StateSummary>()
            if (states == null || states.isEmpty()) {
                return returnData
            }
            var start = 0
            var finish = 0
            var currentTime = getTimePeriod(states[0])
            for (i in 0 until states.size) {
                val curInterval = getTimePeriod(states[i])
                var isNewTime = false

                if (currentTime[0] == curInterval[0]) {
                    finish = i
                } else {
                    isNewTime = true
                }
                // The final index always closes the open group, even when its key matched.
                if(i == states.size -1){
                    isNewTime = true
                }
                if (isNewTime) {
                    returnData.add(
                        createSummary(
                            states,
                            start,
                            finish,
                            currentTime[0],
                            currentTime[1].toInt()
                        )
                    )
                    // A last state that broke the run is a group of its own.
                    if (finish != i && i == states.size - 1) {
                        returnData.add(createSummary(states, i, i, curInterval[0], curInterval[1].toInt()))
                    }
                    // The breaking state starts the next group, so start and finish both point at
                    // it.
                    start = i
                    finish = start
                    currentTime = curInterval
                }
            }

            return returnData
        }

        const val ALL_DAY_TIME_OF_DAY = 10
        const val NIGHT_TIME_OF_DAY = 0
        const val MORNING_TIME_OF_DAY = 1
        const val DAY_TIME_OF_DAY = 2
        const val EVENING_TIME_OF_DAY = 3


    }


}
