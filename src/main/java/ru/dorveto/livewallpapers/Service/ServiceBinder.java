/*
 * Hands bound screens the service instance it was built with, so they can call the service
 * directly.
 */
package ru.dorveto.livewallpapers.Service;

import android.os.Binder;

/**
 * Binder, через который экраны получают сервис.
 */
public class ServiceBinder extends Binder {
    private final Bastion7Service service;

    ServiceBinder(Bastion7Service service) {
        this.service = service;
    }

    public Bastion7Service getService() {
        return service;
    }
}
