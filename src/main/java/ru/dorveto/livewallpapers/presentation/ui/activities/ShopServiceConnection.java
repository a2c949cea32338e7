/*
 * On connect, takes the purchase manager from the service's getLocationProvider, builds the item
 * catalogue and a ShopHelper over both, sets bound, then starts billing.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.dorveto.livewallpapers.Service.ServiceBinder;
import ru.dorveto.livewallpapers.UI.Custom.ShopHelper;
import ru.dorveto.livewallpapers.data.ShopItem;

/**
 * Связь магазина с сервисом: берёт у сервиса менеджер лицензии, готовит каталог и список,
 * затем подключает биллинг.
 */
class ShopServiceConnection implements ServiceConnection {
    private final ShopActivity activity;

    ShopServiceConnection(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.service = ((ServiceBinder) binder).getService();
        activity.purchaseManager = activity.service.getLocationProvider();
        activity.itemAdapter = ShopItem.catalogue();
        // ShopHelper needs the catalogue and the manager, so it is built after both are assigned.
        activity.shopHelper = new ShopHelper(activity.itemAdapter, activity.purchaseManager, activity);
        activity.bound = true;
        // bound is already true when billing starts.
        ShopActivity.startBillingConnection(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The service, manager, catalogue and helper fields stay set after a disconnect.
        activity.bound = false;
    }
}
