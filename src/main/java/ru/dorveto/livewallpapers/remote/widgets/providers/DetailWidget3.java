package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 3 (the old Widgets.DetailWidget3 of the weather service).
 */
public class DetailWidget3 extends WeatherWidgetProvider {
}
