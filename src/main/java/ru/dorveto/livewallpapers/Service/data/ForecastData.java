package ru.dorveto.livewallpapers.Service.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.TimeZone;

import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.Service.forecast.status.ServiceStatus;
import ru.dorveto.livewallpapers.core.api.StateManagerStatusListener;
import ru.dorveto.livewallpapers.entities.LocationPoint;
import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.entities.StateSummary;
import ru.dorveto.livewallpapers.format.TimeUtils;
import ru.dorveto.livewallpapers.statecore.StateManager;

/**
 * Источник данных сервиса: прогноз места, погода которого показывается (конвейер погоды), и часы
 * сервиса. Данные устаревают, когда пришёл новый прогноз или их объявили недействительными.
 */
public class ForecastData implements StateManagerStatusListener {
    private final Context context;
    private volatile boolean downloading;
    private long dataTime;
    private long lastDownloadTime;
    private boolean invalid = true;
    private boolean stale = true;

    public ForecastData(Context context) {
        this.context = context.getApplicationContext();
        App.get(context).getStatusListeners().add(this);
    }

    /** Статус загрузки прогноза: 1 загрузка, 2 загружено, 4 ошибка. */
    @Override
    public void onStatusChanged(int status, LocationPoint locationPoint) {
        LocationPoint inUse = App.get(context).getLocationInUse();
        if (inUse != null && locationPoint.getLocationId().equals(inUse.getLocationId())) {
            downloading = status == ServiceStatus.LOADING;
        }
    }

    /** Прогноз места, погода которого показывается; null, пока место не известно. */
    private StateManager manager() {
        LocationPoint point = App.get(context).getLocationInUse();
        return point == null ? null : App.get(context).stateManager(point);
    }

    /**
     * Погода места на время state.time из конвейера погоды.
     *
     * @return имя места или null, пока место не известно
     */
    public static String fillState(Context context, State state) {
        App app = App.get(context);
        LocationPoint point = app.getLocationInUse();
        if (point == null) {
            return null;
        }
        app.stateManager(point).fillState(state);
        return point.getName();
    }

    public String fill(State state) {
        return fillState(context, state);
    }

    /** Время загрузки прогноза места, 0 если его нет. */
    public long getDownloadTime() {
        StateManager manager = manager();
        return manager == null ? 0 : manager.getDownloadTime();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /** Загрузить прогноз места заново. */
    public void refresh() {
        StateManager manager = manager();
        if (manager != null) {
            manager.refresh();
        }
    }

    /** Почасовой прогноз места (первый — на сейчас), пустой, пока места или прогноза нет. */
    public ArrayList<State> getHourlyStates() {
        StateManager manager = manager();
        return manager == null ? new ArrayList<State>() : manager.getHourlyStates();
    }

    /** До n дней прогноза места, начиная с сегодняшнего. */
    public ArrayList<StateSummary> getDailyStates(int n) {
        StateManager manager = manager();
        return manager == null ? new ArrayList<StateSummary>() : manager.getDailyStates(n, false);
    }

    /** Прогноз загружен не раньше, чем живут данные погоды. */
    public boolean isUpToDate() {
        return TimeUtils.isWithinPeriod(getDownloadTime(), getCurrentTime(), AppSettings.weatherDataLifetime);
    }

    public TimeZone getTimeZone() {
        LocationPoint point = App.get(context).getLocationInUse();
        return point == null ? TimeZone.getDefault() : point.getTimeZone();
    }

    public void invalidate() {
        invalid = true;
    }

    public long getCurrentTime() {
        return App.get(context).getTimeManager().currentTime();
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
