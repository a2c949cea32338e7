/*
 * Binds CheckBillActivity to the service. On connect it fills the activity's service,
 * licenseManager and bound fields before anything else; on disconnect it only clears bound.
 */
package ru.dorveto.livewallpapers.UI.Activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.dorveto.livewallpapers.Service.ServiceBinder;

/**
 * Связь проверки покупок с сервисом: берёт у сервиса менеджер лицензии и подключает биллинг.
 */
class BillServiceConnection implements ServiceConnection {
    private final CheckBillActivity activity;

    BillServiceConnection(CheckBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.service = ((ServiceBinder) binder).getService();
        activity.licenseManager = activity.service.getLocationProvider();
        activity.bound = true;
        // Billing starts only once licenseManager is set, so license checks run from the billing
        // callbacks can already use it.
        CheckBillActivity.startBillingConnection(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
    }
}
