package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 5 (the old Widgets.DetailWidget5 of the weather service).
 */
public class DetailWidget5 extends WeatherWidgetProvider {
}
