package ru.dorveto.livewallpapers.statecore.forecast

/**
 * A provider that reads the nearest airport (ICAO) station of a location; it throws
 * IllegalStateException when no station is found.
 */
abstract class NearestIcaoProvider : WeatherProvider()
