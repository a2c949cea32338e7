/*
 * Screen-less activity that checks in-app purchases and hands them to licenseManager. onCreate
 * builds the billing client, the Bastion7Service intent and a BillServiceConnection; onStart binds
 * the service and onStop unbinds it. startBillingConnection starts the client with a
 * BillingConnectionListener. When a purchase update arrives with an OK code, a non-null list and
 * the service bound, checkLicenses queries the purchases and finishes the activity.
 */
package ru.dorveto.livewallpapers.UI.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import ru.dorveto.livewallpapers.Service.Bastion7Service;
import ru.dorveto.livewallpapers.Service.LicenseManager;

public class CheckBillActivity extends Activity
    implements PurchasesUpdatedListener {

    String tag = "BS7\u00a0CheckBillActivity";
    Bastion7Service service;
    private Intent serviceIntent;
    private ServiceConnection serviceConnection;
    /**
     * onStop checks this flag because unbinding a connection that is not bound throws
     * IllegalArgumentException.
     */
    boolean bound = false;

        BillingClient billingClient;
        LicenseManager licenseManager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Log.d("LAUNCH", "LAUNCH CheckBillActivity");
            billingClient = BillingClient.newBuilder(this).setListener(this).build();
            serviceIntent = new Intent(this, Bastion7Service.class);
            serviceConnection = new BillServiceConnection(this);
        }

        final void checkLicenses() {

            // Only the INAPP type is queried, so subscriptions are not passed to licenseManager.
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            Log.d(tag, "checkLicenses... response "+purchasesResult.getResponseCode());

            if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                List<Purchase> purchaseList = purchasesResult.getPurchasesList();
                licenseManager.updatePurchases(purchaseList);
            }
            // The activity finishes whatever the response code, so a failed query is not retried
            // here.
            finish();
        }

        static void startBillingConnection(CheckBillActivity activity) {
            activity.billingClient.startConnection(new BillingConnectionListener(activity));
        }

        @Override
        public final void onPurchasesUpdated(int responseCode, List<Purchase> list) {
            Log.d(tag, "onPurchasesUpdated " + responseCode);
            // All three conditions must hold; an error code, a null list or an unbound service
            // leaves the activity open.
            if (responseCode == BillingClient.BillingResponse.OK && list != null && bound) {
                checkLicenses();
            }
        }

    @Override
    protected void onStart() {
        super.onStart();
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (!bound) return;
        unbindService(serviceConnection);
        bound = false;
    }
}
