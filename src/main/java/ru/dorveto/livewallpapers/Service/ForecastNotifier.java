package ru.dorveto.livewallpapers.Service;

/**
 * Получает от ForecastUpdater смену режима загрузки (Service.forecast.status.ServiceStatus).
 */
public interface ForecastNotifier {
    void onModeChanged(int mode);
}
