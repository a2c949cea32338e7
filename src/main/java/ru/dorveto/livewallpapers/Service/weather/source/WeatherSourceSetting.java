package ru.dorveto.livewallpapers.Service.weather.source;

/**
 * Значения настройки источника погоды (AppSettings.weatherSource); 0 — источник по умолчанию.
 * LocationPoint переводит их в серверы загрузки: 1 → 3, 2 → 4.
 */
public class WeatherSourceSetting {
    // источники, которым нужен ключ (firstSourceKey, secondSourceKey)
    public static final int firstKeySource = 1;
    public static final int secondKeySource = 2;
}
