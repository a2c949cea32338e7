package ru.dorveto.livewallpapers.Service.location;

/**
 * Получает координаты места, погода которого показывается.
 */
public interface ForecastListener {
    void onLocationUpdate(float latitude, float longitude, String source, boolean fromProviderOS);
}
