/*
 * Refreshes the enabled state, titles and summaries of the settings screen's preferences from the
 * current app settings. It reads preference references held statically on the settings fragment,
 * so each block first checks that its preference exists. Each call recomputes every block from
 * scratch. An exception in any block is caught and printed, and the blocks after it are skipped.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.content.Context
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.R
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.format.TimeUtils

object SettingsSummaries {

    /**
     * The context is used for string resources and to reach the location store through the app
     * component.
     */
    fun updateSummaries(context: Context) {
        try {
            val precipitationPref = SettingsFragment.precipitationPref
            if (precipitationPref != null) {
                // Precipitation is enabled only when the location id is neither 0 nor -1.
                precipitationPref.setEnabled(
                    AppSettings.locationId != 0 && AppSettings.locationId != -1
                )
            }
            val manualLocationPref = SettingsFragment.manualLocationPref
            if (manualLocationPref != null) {
                val point: LocationPoint? =
                    App.getComponent(context).getLocationManager().getLocationStore().getBaseLocation()
                val name = point?.name
                // The summary stays empty when there is no base location or it has no name.
                var locationName = ""
                if (point != null && name != null) locationName = name
                manualLocationPref.setSummary(locationName)
            }
            if (SettingsFragment.screenParallaxPref != null && SettingsFragment.autoScrollPref != null) {
                // Auto scroll can be toggled only while screen parallax is off.
                SettingsFragment.autoScrollPref!!.setEnabled(!SettingsFragment.screenParallaxPref!!.isChecked)
            }
            if (SettingsFragment.autoScrollPref != null && SettingsFragment.autoScrollPref != null &&
                SettingsFragment.screenParallaxPositionPref != null
            ) {
                // The parallax position is enabled only when both parallax and auto scroll are
                // unchecked.
                SettingsFragment.screenParallaxPositionPref!!.setEnabled(
                    !SettingsFragment.screenParallaxPref!!.isChecked && !SettingsFragment.autoScrollPref!!.isChecked
                )
            }
            if (SettingsFragment.weatherUnitsPref != null) {
                // Builds "temperature, wind, pressure" from three unit strings joined by a comma
                // and a space.
                var unitsSummary = ""
                unitsSummary = if (AppSettings.isCelsius) unitsSummary +
                        context.getString(R.string.weather_units_temperature_celsius)
                else unitsSummary +
                        context.getString(R.string.weather_units_temperature_fahrenheit)
                unitsSummary = "$unitsSummary, "
                // windSpeedUnit 0 is m/s and 1 is mph; any other value falls through to km/h.
                unitsSummary = if (AppSettings.windSpeedUnit == 0) unitsSummary +
                        context.getString(R.string.mps) else if (AppSettings.windSpeedUnit == 1) unitsSummary +
                        context.getString(R.string.mph) else unitsSummary +
                        context.getString(R.string.kmph)
                unitsSummary = "$unitsSummary, "
                // pressureUnit 1 gives mmHg, 0 gives hPa and 2 gives inHg, and any other value
                // falls through to mb.
                unitsSummary = if (AppSettings.pressureUnit == 1) unitsSummary +
                        context.getString(R.string.mmHg) else if (AppSettings.pressureUnit == 0) unitsSummary +
                        context.getString(R.string.hPa) else if (AppSettings.pressureUnit == 2) unitsSummary +
                        context.getString(R.string.inHg) else unitsSummary +
                        context.getString(R.string.mb)
                SettingsFragment.weatherUnitsPref!!.setSummary(unitsSummary)
            }
            if (SettingsFragment.manualSunPref != null) {
                // A negative position means no manual sun position is set, so the title carries no
                // angle.
                if (AppSettings.manualSunPosition >= 0f) {
                    val angle: Int
                    val isMorning: Boolean
                    // Positions up to and including 0.5 use the -max to max span and count as
                    // rising (↑), so exactly 0.5 is still morning. Positions above 0.5 use the max
                    // to -max span and count as setting (↓).
                    if (AppSettings.manualSunPosition <= 0.5f) {
                        angle = TimeUtils.mapRange(
                            -AppSettings.maxSunAngle, AppSettings.maxSunAngle,
                            AppSettings.manualSunPosition, 0f, 0.5f
                        ).toInt()
                        isMorning = true
                    } else {
                        angle = TimeUtils.mapRange(
                            AppSettings.maxSunAngle, -AppSettings.maxSunAngle,
                            AppSettings.manualSunPosition, 0.5f, 1f
                        ).toInt()
                        isMorning = false
                    }
                    // The title becomes the base title plus " (", an arrow, the angle cut to an
                    // integer and "°)".
                    SettingsFragment.manualSunPref!!.setTitle(
                        context.getString(R.string.manual_display_sun_title) + " (" +
                                (if (isMorning) "↑" else "↓") + angle + "°)"
                    )
                } else {
                    SettingsFragment.manualSunPref!!.setTitle(context.getString(R.string.manual_display_sun_title))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
