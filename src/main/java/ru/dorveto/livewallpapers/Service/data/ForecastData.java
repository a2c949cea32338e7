package ru.dorveto.livewallpapers.Service.data;

import android.content.Context;

import java.util.TimeZone;

import ru.dorveto.livewallpapers.entities.State;

/**
 * Источник данных сервиса: прогноз места, погода которого показывается (конвейер погоды), и часы
 * сервиса. Данные устаревают, когда пришёл новый прогноз или их объявили недействительными.
 */
public class ForecastData {
    private final Context context;
    private long dataTime;
    private long lastDownloadTime;
    private boolean invalid = true;
    private boolean stale = true;

    public ForecastData(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Погода места на время state.time из конвейера погоды.
     *
     * @return имя места или null, пока место не известно
     */
    public static String fillState(Context context, State state) {
        return null;
    }

    public String fill(State state) {
        return fillState(context, state);
    }

    /** Время загрузки прогноза места, 0 если его нет. */
    public long getDownloadTime() {
        return 0;
    }

    public boolean isDownloading() {
        return false;
    }

    /** Загрузить прогноз места заново. */
    public void refresh() {
    }

    public TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    public void invalidate() {
        invalid = true;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Готовит данные к публикации на текущее время. */
    public void prepare() {
        dataTime = getCurrentTime();
        long downloadTime = getDownloadTime();
        stale = invalid || downloadTime != lastDownloadTime;
        lastDownloadTime = downloadTime;
        invalid = false;
    }

    public long getDataTime() {
        return dataTime;
    }

    public boolean isStale() {
        return stale;
    }

    /** Насколько подготовленные данные отстали от текущего времени, мс. */
    public long getStaleness() {
        return getCurrentTime() - dataTime;
    }
}
