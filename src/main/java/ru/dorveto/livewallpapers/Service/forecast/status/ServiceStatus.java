package ru.dorveto.livewallpapers.Service.forecast.status;

/**
 * Режимы загрузки и состояние данных, по кодам статуса загрузчика погоды
 * (1 загрузка, 2 загружено, 4 ошибка).
 */
public class ServiceStatus {
    public static final int LOADING = 1;
    // загрузка закончена
    public static final int STOPPED = 2;
    // данных нет и загрузка не удалась
    public static final int NO_DATA = 4;
}
