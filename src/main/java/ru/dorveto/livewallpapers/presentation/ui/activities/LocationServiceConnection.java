/*
 * Sets FindActivity's service field and bound flag when the bind completes, and clears the flag
 * when the link drops; onStop unbinds only while the flag is set.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.dorveto.livewallpapers.Service.ServiceBinder;

/**
 * FindActivity's connection to the weather service.
 */
class LocationServiceConnection implements ServiceConnection {
    private final FindActivity activity;

    LocationServiceConnection(FindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.service = ((ServiceBinder) binder).getService();
        activity.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The service field keeps its old reference, so bound alone marks the connection as gone.
        activity.bound = false;
    }
}
