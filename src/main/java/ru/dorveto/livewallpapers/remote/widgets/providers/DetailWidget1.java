package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 1 (the old Widgets.DetailWidget of the weather service).
 */
public class DetailWidget1 extends WeatherWidgetProvider {
}
