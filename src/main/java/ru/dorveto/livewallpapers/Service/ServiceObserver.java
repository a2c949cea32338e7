package ru.dorveto.livewallpapers.Service;

import ru.dorveto.livewallpapers.entities.State;

/**
 * Наблюдатель сервиса (экран подробностей): режим обновления и новые данные погоды.
 */
public interface ServiceObserver {
    void onModeChanged(int mode);

    void onWeatherChanged(State data);
}
