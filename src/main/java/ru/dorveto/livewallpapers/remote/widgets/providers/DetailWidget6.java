package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 6 (refreshed by remote.WidgetUpdater).
 */
public class DetailWidget6 extends WeatherWidgetProvider {
}
