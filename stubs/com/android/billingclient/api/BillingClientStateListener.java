package com.android.billingclient.api;

/** A stand-in for Play Billing 1.x's BillingClientStateListener (not served). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
