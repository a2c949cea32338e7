package ru.dorveto.livewallpapers.Service.weather.common;

/**
 * Источники погоды (State.source), данные которых содержат ощущаемую температуру, вероятность
 * осадков и давление: Dark Sky (3) и второй источник с ключом (4).
 */
public class DetailedSources {
    public static final int DETAILED_SOURCE = 3;
    public static final int DETAILED_SOURCE_ALT = 4;
}
