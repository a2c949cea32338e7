package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 4 (the old Widgets.DetailWidget4 of the weather service).
 */
public class DetailWidget4 extends WeatherWidgetProvider {
}
