package ru.dorveto.livewallpapers.remote.widgets.providers;

/**
 * Weather widget 8 (refreshed by remote.WidgetUpdater).
 */
public class DetailWidget8 extends WeatherWidgetProvider {
}
