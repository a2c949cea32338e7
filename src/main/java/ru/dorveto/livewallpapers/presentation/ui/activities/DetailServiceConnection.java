package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.dorveto.livewallpapers.Service.ServiceBinder;

/**
 * DetailActivity's connection to the weather service: on connect it registers the screen as the
 * service's observer and builds the lists of this activity instance.
 */
class DetailServiceConnection implements ServiceConnection {
    private final DetailActivity activity;

    DetailServiceConnection(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.service = ((ServiceBinder) binder).getService();
        activity.bound = true;
        activity.registerListener();
        activity.setDailySummary(false);
        activity.updateContentVisibility();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
    }
}
