package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 9 (refreshed by remote.WidgetUpdater).
 */
public class DetailWidget9 extends WeatherWidgetProvider {
}
