package ru.dorveto.livewallpapers.Service.location;

import android.content.Context;

import ru.dorveto.livewallpapers.App;
import ru.dorveto.livewallpapers.entities.LocationPoint;

/**
 * Следит за местом, погода которого показывается (App.locationInUse): перед каждой публикацией
 * сверяет его и сообщает слушателю новое место. Пока место не выбрано вручную, его ведут данные
 * местоположения устройства.
 */
public class UpdateScheduler {
    private final Context context;
    private final ForecastListener listener;
    public boolean locationEnabled;
    private LocationPoint lastPoint;
    private float lastLat;
    private float lastLng;

    public UpdateScheduler(Context context, ForecastListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void reset() {
        App.forContext(context).getLocationManager().followDevice();
        LocationPoint point = App.get(context).getLocationInUse();
        locationEnabled = point != null;
        if (point != null && (point != lastPoint || point.getLat() != lastLat || point.getLng() != lastLng)) {
            lastPoint = point;
            lastLat = point.getLat();
            lastLng = point.getLng();
            listener.onLocationUpdate(lastLat, lastLng, point.getName(), !point.getFindBySearch());
        }
    }
}
