/*
 * Turns screen broadcasts into the service's update state: screen off sets keyguardLocked, which
 * the polling loop checks before doing any work; screen on clears it and either wakes the running
 * update thread or starts a new one.
 */
package ru.dorveto.livewallpapers.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Экран выключен: обновления останавливаются. Экран включён: поток обновления будится (или
 * запускается заново).
 */
class ScreenStateReceiver extends BroadcastReceiver {
    private final Bastion7Service service;

    ScreenStateReceiver(Bastion7Service service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            service.keyguardLocked = true;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            service.keyguardLocked = false;
            // A running loop is interrupted so its sleep ends at once, rather than a second thread
            // being started.
            if (service.running) {
                service.updateThread.interrupt();
            } else {
                service.startUpdateThread();
            }
        }
    }
}
