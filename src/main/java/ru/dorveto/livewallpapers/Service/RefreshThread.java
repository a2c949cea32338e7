package ru.dorveto.livewallpapers.Service;

/**
 * Обновление по запросу пользователя: новая загрузка прогноза вне UI-потока.
 */
class RefreshThread extends Thread {
    private final Bastion7Service service;

    RefreshThread(Bastion7Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.forecastUpdater.refresh();
        // the next refreshWeather publishes what the download brings
        service.weatherSource.invalidate();
    }
}
