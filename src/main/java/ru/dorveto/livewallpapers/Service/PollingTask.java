package ru.dorveto.livewallpapers.Service;

import ru.dorveto.livewallpapers.AppSettings;

/**
 * Цикл потока обновления: погода раз в секунду (чаще во время анимации), виджеты и шторка раз в
 * минуту или сразу, когда поток прерван (запрошено обновление виджетов). Пока экран заблокирован,
 * ничего не обновляется.
 */
class PollingTask implements Runnable {
    static final long WIDGET_PERIOD = 60 * 1000L;
    private final Bastion7Service service;

    PollingTask(Bastion7Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.running = true;
        long nextWidgetUpdate = 0;
        while (service.running) {
            if (!service.keyguardLocked) {
                service.refreshWeather();
                if (AppSettings.widgetUpdateRequested || System.currentTimeMillis() >= nextWidgetUpdate) {
                    service.updateWidgetsAndNotifications();
                    nextWidgetUpdate = System.currentTimeMillis() + WIDGET_PERIOD;
                }
            }
            try {
                Thread.sleep(service.animating ? 40 : 1000);
            } catch (InterruptedException e) {
                // прерван: обновить виджеты и шторку сейчас
                nextWidgetUpdate = 0;
            }
        }
    }
}
