package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 12 (refreshed by remote.WidgetUpdater).
 */
public class DetailWidget12 extends WeatherWidgetProvider {
}
