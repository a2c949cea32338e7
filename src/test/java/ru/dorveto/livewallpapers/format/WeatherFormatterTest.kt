/*
 * Tests WeatherFormatter's text and resource lookups against the app's resources: temperature
 * rounding and Fahrenheit output, ranges that collapse when both ends round alike, and pressure
 * and wind in each numeric unit code. They also cover humidity, compass labels,
 * today/tomorrow/date labels, part-of-day labels, and weather and notification icon names. The
 * unit settings are static fields of AppSettings, so @After restores Celsius and unit 0 for both
 * wind and pressure.
 */
package ru.dorveto.livewallpapers.format

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.R
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary

@RunWith(RobolectricTestRunner::class)
class WeatherFormatterTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun resetUnits() {
        AppSettings.isCelsius = true
        AppSettings.windSpeedUnit = 0
        AppSettings.pressureUnit = 0
    }

    @Test
    fun temperaturesFollowTheUnitSetting() {
        val summary = StateSummary()
        summary.minTemperature = 18f
        summary.maxTemperature = 25.4f
        // 21.5 rounds up to 22. In the range, 25.4 and 18 give "25° / 18°" with the maximum first;
        // 19.6 and 20.4 both round to 20, so a single value is shown.
        assertEquals("22°", WeatherFormatter.formatTemperature(21.5f))
        assertEquals("25° / 18°", WeatherFormatter.formatTemperatureRange(summary))
        summary.minTemperature = 19.6f
        summary.maxTemperature = 20.4f
        assertEquals("20°", WeatherFormatter.formatTemperatureRange(summary))

        AppSettings.isCelsius = false
        // With Celsius off, 20 °C is shown as 68, since 20 × 9/5 + 32 = 68.
        assertEquals("68°", WeatherFormatter.formatTemperature(20f))
    }

    @Test
    fun pressureAndWindInEachUnit() {
        // 1013 hPa is about 759.8 mmHg, shown as 760, and about 29.91 inHg, shown with one decimal
        // as 29.9. Millibars equal hectopascals.
        val expectedPressure = mapOf(0 to "1013 hPa", 1 to "760 mmHg", 2 to "29.9 inHg", 3 to "1013 mb")
        for ((unit, text) in expectedPressure) {
            AppSettings.pressureUnit = unit
            assertEquals(text, WeatherFormatter.formatPressure(1013f, context))
        }
        // 10 m/s is about 22.4 mph, shown as 22, and exactly 36 km/h.
        val expectedWind = mapOf(0 to "10 m/s", 1 to "22 mph", 2 to "36 km/h")
        for ((unit, text) in expectedWind) {
            AppSettings.windSpeedUnit = unit
            assertEquals(text, WeatherFormatter.formatWindSpeed(10f, context))
        }
        // Humidity is a fraction, so 0.456 rounds to 46%; a negative value is shown as "?".
        assertEquals("46%", WeatherFormatter.formatHumidity(0.456f, false))
        assertEquals("?", WeatherFormatter.formatHumidity(-1f, false))
    }

    @Test
    fun windDirectionsAroundTheCompass() {
        val ids = intArrayOf(
            R.string.wind_direction_n, R.string.wind_direction_ne, R.string.wind_direction_e,
            R.string.wind_direction_se, R.string.wind_direction_s, R.string.wind_direction_sw,
            R.string.wind_direction_w, R.string.wind_direction_nw
        )
        // Angles 10, 55, 100 … 325 each lie 10° past one of the eight points and map to it. 350
        // and −10 both give north, so wrap-around and negative angles land on the same label.
        for (i in ids.indices) {
            assertEquals(context.getString(ids[i]), WeatherFormatter.getWindDirectionLabel(i * 45f + 10f, context))
        }
        assertEquals(context.getString(R.string.wind_direction_n), WeatherFormatter.getWindDirectionLabel(350f, context))
        assertEquals(context.getString(R.string.wind_direction_n), WeatherFormatter.getWindDirectionLabel(-10f, context))
    }

    @Test
    fun dayAndPartOfDayLabels() {
        val zone = TimeZone.getTimeZone("Europe/Moscow")
        val summary = StateSummary()
        val format = SimpleDateFormat("EEEE, d MMMM", Locale.ENGLISH)
        // A time now in Moscow is "today" and 24 hours later is "tomorrow". With the fourth
        // argument false the label is the date formatted by TimeUtils.
        summary.time = System.currentTimeMillis()
        assertEquals(context.getString(R.string.today), WeatherFormatter.getDayLabel(context, summary, zone, true, format))
        summary.time += 24 * 3600 * 1000L
        assertEquals(context.getString(R.string.tomorrow), WeatherFormatter.getDayLabel(context, summary, zone, true, format))
        val dated = WeatherFormatter.getDayLabel(context, summary, zone, false, format)
        assertEquals(TimeUtils.formatTime(summary.time, zone, format), dated)

        // timeOfDay values 0 to 3 map to night, morning, day and evening, and ALL_DAY_TIME_OF_DAY
        // gives an empty label.
        val labels = intArrayOf(R.string.night, R.string.morning, R.string.day, R.string.evening)
        for (part in labels.indices) {
            summary.timeOfDay = part
            assertEquals(context.getString(labels[part]), WeatherFormatter.getTimeOfDayLabel(summary, context))
        }
        summary.timeOfDay = StateSummary.ALL_DAY_TIME_OF_DAY
        assertEquals("", WeatherFormatter.getTimeOfDayLabel(summary, context))
    }

    @Test
    fun iconsResolveToDrawablesWithNightVariants() {
        val state = State()
        // Partly cloudy with the sun 20° up gives wi2, and at −5° the night icon wi102. Cloudy
        // with the sun still below gives wi3, so cloudy has no night variant.
        state.weatherType = State.TYPE_PARTLY_CLOUDY
        state.sunAngle = 20f
        assertEquals(drawable("wi2"), WeatherFormatter.getStateIconResId(context, state, 0))
        state.sunAngle = -5f
        assertEquals(drawable("wi102"), WeatherFormatter.getStateIconResId(context, state, 0))
        state.weatherType = State.TYPE_CLOUDY
        assertEquals(drawable("wi3"), WeatherFormatter.getStateIconResId(context, state, 0))
        // getIdentifier returns 0 for a missing name, so these checks keep two missing drawables
        // from passing as equal.
        assertNotEquals(0, drawable("wi102"))

        // Temperatures pick notif icons by value: −5 gives notif_5 and 12 gives notif12. 200 falls
        // back to wi0.
        assertEquals(drawable("notif_5"), WeatherFormatter.getNotifIconResId(context, -5f))
        assertEquals(drawable("notif12"), WeatherFormatter.getNotifIconResId(context, 12f))
        assertEquals(drawable("wi0"), WeatherFormatter.getNotifIconResId(context, 200f))
        assertNotEquals(0, drawable("notif_5"))
    }

    private fun drawable(name: String): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)
}
