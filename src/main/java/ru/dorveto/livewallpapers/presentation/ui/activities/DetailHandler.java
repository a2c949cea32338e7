package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ru.dorveto.livewallpapers.Service.forecast.status.ServiceStatus;

/**
 * Service mode changes (message 0, the mode in obj) on the UI thread: the refresh spinner follows
 * the download, and when it ends the lists and labels are brought up to date.
 */
class DetailHandler extends Handler {
    private final DetailActivity activity;

    DetailHandler(DetailActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0 || !activity.bound) return;
        boolean loading = (Integer) msg.obj == ServiceStatus.LOADING;
        activity.refreshLayout.setRefreshing(loading);
        if (!loading) activity.setDailySummary(true);
        activity.updateContentVisibility();
    }
}
