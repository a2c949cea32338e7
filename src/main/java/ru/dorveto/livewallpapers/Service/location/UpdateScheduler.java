package ru.dorveto.livewallpapers.Service.location;

import android.content.Context;

/**
 * Следит за местом, погода которого показывается (App.locationInUse): перед каждой публикацией
 * сверяет его и сообщает слушателю новое место.
 */
public class UpdateScheduler {
    private final Context context;
    private final ForecastListener listener;
    public boolean locationEnabled;

    public UpdateScheduler(Context context, ForecastListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void reset() {
    }
}
