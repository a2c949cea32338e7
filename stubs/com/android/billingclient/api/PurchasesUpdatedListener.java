package com.android.billingclient.api;

import java.util.List;

/** A stand-in for Play Billing 1.x's PurchasesUpdatedListener (not served). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
