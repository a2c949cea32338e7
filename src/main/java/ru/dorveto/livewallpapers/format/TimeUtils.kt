package ru.dorveto.livewallpapers.format

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class TimeUtils {
    companion object {
        // Compares the approximate day numbers of the two times
        fun compareDays(time1: Long, time2: Long, timeZone: TimeZone): Int {
            val calendar1: Calendar = Calendar.getInstance(timeZone)
            calendar1.setTimeInMillis(time1)
            val calendar2: Calendar = Calendar.getInstance(timeZone)
            calendar2.setTimeInMillis(time2)
            // 366 days a year keep December 31 of a leap year before January 1. The sign of the
            // result is positive when time2 falls on a later day.
            val day1: Int = calendar1[Calendar.DAY_OF_YEAR] + calendar1[Calendar.YEAR] * 366
            return (calendar2[Calendar.DAY_OF_YEAR] + calendar2[Calendar.YEAR] * 366).compareTo(day1)
        }

        // Index of the six-hour part of the day
        fun getSlotIndex(calendar: Calendar): Int {
            // 0..3, e.g. 14:00 gives 2.
            return calendar[Calendar.HOUR_OF_DAY] / 6
        }

        fun formatTime(time: Long, timeZone: TimeZone, timeSDF: SimpleDateFormat): String {
            val calendar: Calendar = Calendar.getInstance(timeZone)
            calendar.setTimeInMillis(time)
            // The caller's formatter keeps this time zone afterwards.
            timeSDF.setTimeZone(timeZone)
            return timeSDF.format(calendar.getTime())
        }

        fun roundToNextTwoHours(calendar: Calendar, unusedFlag: Boolean) {
            // Minutes, seconds and milliseconds are cleared, then the hour advances at least once
            // to an even hour. For example, 13:40 gives 14:00, 14:10 gives 16:00, and 23:30 gives
            // 00:00 on the next day.
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.add(Calendar.HOUR_OF_DAY, 1)
            while (calendar[Calendar.HOUR_OF_DAY] % 2 == 1) {
                calendar.add(Calendar.HOUR_OF_DAY, 1)
            }
        }

        fun isToday(time: Long, timeZone: TimeZone): Boolean {
            val calendar: Calendar = Calendar.getInstance(timeZone)
            val compareCalendar: Calendar = Calendar.getInstance(timeZone)
            compareCalendar.setTimeInMillis(time)
            // Only the day of year is compared; the year is not checked.
            return calendar[Calendar.DAY_OF_YEAR] == compareCalendar[Calendar.DAY_OF_YEAR]
        }

        fun isTomorrow(time: Long, timeZone: TimeZone): Boolean {
            val calendar: Calendar = Calendar.getInstance(timeZone)
            // add rolls the date over, so December 31 moves to January 1.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            val compareCalendar: Calendar = Calendar.getInstance(timeZone)
            compareCalendar.setTimeInMillis(time)
            return calendar[Calendar.DAY_OF_YEAR] == compareCalendar[Calendar.DAY_OF_YEAR]
        }

        fun getSlotIndexForTime(time: Long, timeZone: TimeZone): Int {
            val calendar: Calendar = Calendar.getInstance(timeZone)
            calendar.setTimeInMillis(time)
            return getSlotIndex(calendar)
        }

        // Number helpers for times and animation: the one place for interval tests, remaps and lerps.

        // Linear blend from a (t = 0) to b (t = 1)
        @JvmStatic
        fun lerp(a: Float, b: Float, t: Float): Float = a + (b - a) * t

        // Maps value from inStart..inEnd onto outStart..outEnd, without clamping
        @JvmStatic
        fun remap(outStart: Float, outEnd: Float, value: Float, inStart: Float, inEnd: Float): Float =
            lerp(outStart, outEnd, (value - inStart) / (inEnd - inStart))

        @JvmStatic
        fun mapRange(outStart: Float, outEnd: Float, value: Float, inStart: Float, inEnd: Float): Float =
            remap(outStart, outEnd, value, inStart, inEnd)

        // True when value lies between lo and hi, both included
        @JvmStatic
        fun isBetween(lo: Float, hi: Float, value: Float): Boolean = value >= lo && value <= hi

        // True when less than period has passed from start to now
        @JvmStatic
        fun isWithinPeriod(start: Long, now: Long, period: Long): Boolean = now - start < period
    }
}
