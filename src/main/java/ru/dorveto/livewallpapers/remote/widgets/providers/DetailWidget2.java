package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 2 (the old Widgets.DetailWidget2 of the weather service).
 */
public class DetailWidget2 extends WeatherWidgetProvider {
}
