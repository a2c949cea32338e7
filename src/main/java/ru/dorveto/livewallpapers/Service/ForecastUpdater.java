package ru.dorveto.livewallpapers.Service;

import android.content.Context;
import android.util.DisplayMetrics;

import ru.dorveto.livewallpapers.Service.data.ForecastData;
import ru.dorveto.livewallpapers.Service.forecast.status.ServiceStatus;
import ru.dorveto.livewallpapers.Service.location.UpdateScheduler;
import ru.dorveto.livewallpapers.entities.State;

/**
 * Публикует погоду места: заполняет данные из прогноза (конвейер погоды через ForecastData), ведёт
 * состояние загрузки и имя места, и передаёт показываемые данные рендереру обоев. Виджеты и шторка
 * берут опубликованные данные сервиса, экраны получают их через ServiceObserver.
 */
public class ForecastUpdater {
    private final ForecastData forecast;
    private final ForecastNotifier notifier;
    private final Renderer renderer = new Renderer();

    public int width;
    public int height;
    // нет места, погоду которого показывать
    public boolean busy = true;
    public boolean downloading;
    public boolean dataMissing = true;
    public String locationName = "";
    public long updateTime;
    public int weatherSource;
    private float latitude;
    private float longitude;

    public ForecastUpdater(Context context, UpdateScheduler scheduler, ForecastData forecast, ForecastNotifier notifier) {
        this.forecast = forecast;
        this.notifier = notifier;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    /** Новое место: данные устарели, следующее обновление публикует. */
    public void setLocation(float lat, float lng) {
        if (lat != latitude || lng != longitude) {
            latitude = lat;
            longitude = lng;
            forecast.invalidate();
        }
    }

    /**
     * Новая загрузка прогноза места. Запрос считается загрузкой, пока публикация не увидит иное:
     * загрузка, которая не началась или закончилась между публикациями, тоже сообщает об окончании.
     */
    public synchronized void refresh() {
        forecast.refresh();
        downloading = true;
    }

    /**
     * Заполняет данные на их время из прогноза и отмечает их состояние. Рендереру обоев данные
     * передают publish(data), publish(data, licence) и анимация сервиса.
     *
     * @param forWidgets данные для виджетов и шторки
     */
    public synchronized void publish(State data, boolean forWidgets) {
        String name = forecast.fill(data);
        busy = name == null;
        if (name != null) {
            locationName = name;
        }
        long downloadTime = forecast.getDownloadTime();
        boolean nowDownloading = forecast.isDownloading();
        // загрузка началась, закончилась или принесла новый прогноз
        boolean changed = nowDownloading != downloading || downloadTime != updateTime;
        updateTime = downloadTime;
        downloading = nowDownloading;
        dataMissing = updateTime == 0;
        weatherSource = data.source;
        if (changed) {
            notifier.onModeChanged(downloading ? ServiceStatus.LOADING : ServiceStatus.STOPPED);
        }
        data.condition = !dataMissing ? 0 : downloading ? ServiceStatus.LOADING : ServiceStatus.NO_DATA;
    }

    /** Данные уже заполнены: передать рендереру обоев как есть. */
    public void publish(State data) {
        renderer.render(data, data, data, 1f, width, height);
    }

    /**
     * Без лицензии обои показывают сцену без живой погоды места: время, солнце и луна остаются,
     * облачность, осадки, туман и гроза снимаются.
     */
    public void publish(State data, LicenseManager licence) {
        if (licence.isAvailable()) {
            publish(data);
            return;
        }
        State scene = new State();
        scene.copyFrom(data);
        scene.cloudiness = 0f;
        scene.precipitation = 0f;
        scene.precipitationType = 0;
        scene.fog = 0f;
        scene.thunder = false;
        scene.setWeatherType();
        publish(scene);
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** Меняется, когда меняются данные прогноза или место. */
    public int getDataHash() {
        return (int) (updateTime ^ (updateTime >>> 32)) * 31 + locationName.hashCode();
    }

    public ru.dorveto.livewallpapers.Service.forecast.TimeFormatter getTimeFormatter() {
        return new ru.dorveto.livewallpapers.Service.forecast.TimeFormatter(forecast.getTimeZone());
    }

    /**
     * Рендерер обоев: держит состояние, которое обои показывают, и ход анимации перехода.
     */
    public static class Renderer {
        public final State state = new State();
        public float progress = 1f;

        public synchronized void render(State newData, State from, State to, float progress, int width, int height) {
            state.copyFrom(newData);
            this.progress = progress;
        }
    }
}
