package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 7 (refreshed by remote.WidgetUpdater).
 */
public class DetailWidget7 extends WeatherWidgetProvider {
}
