package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 11 (refreshed by remote.WidgetUpdater).
 */
public class DetailWidget11 extends WeatherWidgetProvider {
}
