/*
 * Turns weather values and forecast entries into display text and drawable ids. Temperature,
 * pressure and wind speed are converted on each call from the unit choices in AppSettings, so
 * output follows those settings at once. Icon methods build a drawable name from a style prefix
 * and a weather type, shifted by 100 for night, then resolve it by name through Resources. Day
 * labels use TimeUtils for the today and tomorrow checks and for date formatting.
 */
package ru.dorveto.livewallpapers.format

import android.content.Context
import java.text.SimpleDateFormat
import java.util.TimeZone
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.R
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary

class WeatherFormatter {
    companion object {
        /**
         * The name comes from the rounded display temperature: 23 gives "notif23" and -5 gives
         * "notif_5", while anything outside -130..138 falls back to the default icon.
         */
        fun getNotifIconResId(context: Context, temperature: Float): Int {
            val displayTemperature: Int = toDisplayTemperature(temperature)
            return if (displayTemperature in -130..138) {
                val sb: StringBuilder = StringBuilder()
                // Negative temperatures use a separate "notif_" drawable set
                sb.append(if (displayTemperature < 0) "notif_" else "notif")
                sb.append(if (displayTemperature < 0) -displayTemperature else displayTemperature)
                getDrawableResId(context, sb.toString())
            } else getDefaultIconResId(context)
        }

        /**
         * The state counts as night while the sun angle is below zero, so style 1, type 2 and
         * angle -3 give "ic_wi_c102".
         */
        fun getStateIconResId(context: Context, stateNow: State, iconStyle: Int): Int {
            val sb: StringBuilder = StringBuilder()
            sb.append(getIconPrefix(iconStyle))
            sb.append(adjustIconIndex(stateNow.weatherType, stateNow.sunAngle < 0.0f))
            return getDrawableResId(context, sb.toString())
        }

        fun getSummaryIconResId(context: Context, stateSummary: StateSummary, iconStyle: Int): Int {
            val sb: StringBuilder = StringBuilder()
            sb.append(getIconPrefix(iconStyle))
            // Time-of-day slot 0 is the night slot, the same one getTimeOfDayLabel labels as
            // night.
            sb.append(adjustIconIndex(stateSummary.weatherType, stateSummary.timeOfDay == 0))
            return getDrawableResId(context, sb.toString())
        }

        fun formatTemperature(temperature: Float): String {
            val sb: StringBuilder = StringBuilder()
            sb.append(toDisplayTemperature(temperature))
            sb.append("°")
            return sb.toString()
        }

        /**
         * Rounding happens before the comparison, so 19.6 and 20.4 in Celsius both give a single
         * "20°"; otherwise the maximum comes first, as in "25° / 18°".
         */
        fun formatTemperatureRange(stateSummary: StateSummary): String {
            val minTemperature: Int = toDisplayTemperature(stateSummary.minTemperature)
            val maxTemperature: Int = toDisplayTemperature(stateSummary.maxTemperature)
            if (minTemperature == maxTemperature) {
                val sb: StringBuilder = StringBuilder()
                sb.append(minTemperature)
                sb.append("°")
                return sb.toString()
            }
            val sb: StringBuilder = StringBuilder()
            sb.append(maxTemperature)
            sb.append("° / ")
            sb.append(minTemperature)
            sb.append("°")
            return sb.toString()
        }

        // Night variants of the icons are stored with an offset of 100
        private fun adjustIconIndex(weatherType: Int, isNight: Boolean): Int {
            // Only type 1 and even types above 1 have night variants: type 4 at night becomes 104,
            // while types 3 and 0 stay unchanged.
            return if (isNight && (weatherType == 1 || weatherType > 1 && weatherType % 2 == 0)) {
                weatherType + 100
            } else weatherType
        }

        /**
         * Null gives an empty string and a one-character string is upper-cased whole; longer
         * strings get only their first character upper-cased, using the default locale.
         */
        fun capitalize(str: String?): String {
            if (str == null) {
                return ""
            }
            if (str.length < 2) {
                return str.toUpperCase()
            }
            val sb: StringBuilder = StringBuilder()
            val substring: String = str.substring(0, 1)
            sb.append(substring.toUpperCase())
            val rest: String = str.substring(1)
            sb.append(rest)
            return sb.toString()
        }

        // Icon with the default style and weather type 0
        private fun getDefaultIconResId(context: Context): Int {
            val sb: StringBuilder = StringBuilder()
            // Always resolves "wi0".
            sb.append(getIconPrefix(0))
            sb.append(adjustIconIndex(0, false))
            return getDrawableResId(context, sb.toString())
        }

        /**
         * Today and Tomorrow replace the date only when useRelativeDays is set; any other day is
         * formatted by dateSDF in the given zone, with its first letter capitalized.
         */
        fun getDayLabel(context: Context, stateSummary: StateSummary, timeZone: TimeZone, useRelativeDays: Boolean, dateSDF: SimpleDateFormat): String {
            if (useRelativeDays && TimeUtils.isToday(stateSummary.time, timeZone)) {
                return context.getString(R.string.today)
            }
            if (useRelativeDays && TimeUtils.isTomorrow(stateSummary.time, timeZone)) {
                return context.getString(R.string.tomorrow)
            }
            return capitalize(TimeUtils.formatTime(stateSummary.time, timeZone, dateSDF))
        }

        /**
         * The lookup is by name in the app's own package at runtime, and getIdentifier returns 0
         * when no drawable has that name.
         */
        fun getDrawableResId(context: Context, name: String): Int {
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName())
        }

        private fun getIconPrefix(iconStyle: Int): String {
            return if (iconStyle != 1) {
                "wi"
            } else "ic_wi_c"
        }

        // Summary icon with the default style
        fun getIconResIdFor(weatherFormatter: WeatherFormatter.Companion, context: Context, summary: StateSummary, iconStyle: Int, mask: Int): Int {
            return weatherFormatter.getSummaryIconResId(context, summary, 0)
        }

        /**
         * Slots 0 to 3 map to night, morning, day and evening; any other value gives an empty
         * string.
         */
        fun getTimeOfDayLabel(stateSummary: StateSummary, context: Context): String {
            when (stateSummary.timeOfDay) {
                0 -> return context.getString(R.string.night)
                1 -> return context.getString(R.string.morning)
                2 -> return context.getString(R.string.day)
                3 -> return context.getString(R.string.evening)
                else -> return ""
            }
        }

        // Celsius when enabled in settings, Fahrenheit otherwise
        private fun toDisplayTemperature(temperature: Float): Int {
            // Input is taken as Celsius: 20.0 gives 20 in Celsius mode and round(20 × 1.8 + 32) =
            // 68 otherwise.
            return if (AppSettings.isCelsius) {
                Math.round(temperature)
            } else Math.round(temperature * 1.8f + 32.0f)
        }

        fun formatHumidity(humidity: Float, unusedFlag: Boolean): String {
            // Humidity is a fraction, so 0.634 gives "63%"; any negative value is shown as "?".
            return if (humidity < 0.0f) "?" else Math.round(humidity * 100.0f).toString() + "%"
        }

        /**
         * Unit 0 shows the value unchanged as hPa, so input is in hPa: 1013 gives 760 mmHg for
         * unit 1, and any unit other than 0, 1 or 2 shows the raw value labeled mb.
         */
        fun formatPressure(pressure: Float, context: Context): String {
            return if (AppSettings.pressureUnit == 1) {
                java.lang.String.valueOf(Math.round(pressure * 0.75006f)) + " " + context.getString(R.string.mmHg)
            } else if (AppSettings.pressureUnit == 0) {
                java.lang.String.valueOf(Math.round(pressure)) + " " + context.getString(R.string.hPa)
            } else if (AppSettings.pressureUnit == 2) {
                // Keeps one decimal: 1013 × 0.02953 × 10 = 299.14, which rounds to 299 and divided
                // by 10 gives 29.9.
                java.lang.String.valueOf(Math.round(pressure * 0.02953f * 10.0f) / 10.0f) + " " + context.getString(R.string.inHg)
            } else java.lang.String.valueOf(Math.round(pressure)) + " " + context.getString(R.string.mb)
        }

        /**
         * Unit 0 shows the value unchanged, so input is in m/s: 10 gives 22 mph for unit 1 and 36
         * km/h for any other unit.
         */
        fun formatWindSpeed(speed: Float, context: Context): String {
            return if (AppSettings.windSpeedUnit == 0) {
                java.lang.String.valueOf(Math.round(speed)) + " " + context.getString(R.string.mps)
            } else if (AppSettings.windSpeedUnit == 1) {
                java.lang.String.valueOf(Math.round(speed * 2.23694f)) + " " + context.getString(R.string.mph)
            } else java.lang.String.valueOf(Math.round(speed * 3.6f)) + " " + context.getString(R.string.kmph)
        }

        /**
         * Eight 45° sectors are centered on the compass points, and on a shared boundary the
         * earlier branch wins, so 22.5 reads as N and 67.5 as NE. Every value at or below 22.5,
         * negatives included, is N, as is every value at or above 337.5, so only NaN reaches the
         * empty result.
         */
        fun getWindDirectionLabel(windAngle: Float, context: Context): String {
            return if (windAngle >= 337.5f || windAngle <= 22.5f) {
                context.getString(R.string.wind_direction_n)
            } else if (windAngle >= 22.5f && windAngle <= 67.5f) {
                context.getString(R.string.wind_direction_ne)
            } else if (windAngle >= 67.5f && windAngle <= 112.5f) {
                context.getString(R.string.wind_direction_e)
            } else if (windAngle >= 112.5f && windAngle <= 157.5f) {
                context.getString(R.string.wind_direction_se)
            } else if (windAngle >= 157.5f && windAngle <= 202.5f) {
                context.getString(R.string.wind_direction_s)
            } else if (windAngle >= 202.5f && windAngle <= 247.5f) {
                context.getString(R.string.wind_direction_sw)
            } else if (windAngle >= 247.5f && windAngle <= 292.5f) {
                context.getString(R.string.wind_direction_w)
            } else if (windAngle >= 292.5f && windAngle <= 337.5f) {
                context.getString(R.string.wind_direction_nw)
            } else ""
        }
    }
}
