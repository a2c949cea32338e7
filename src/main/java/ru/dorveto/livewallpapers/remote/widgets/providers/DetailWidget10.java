package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 10 (refreshed by remote.WidgetUpdater).
 */
public class DetailWidget10 extends WeatherWidgetProvider {
}
