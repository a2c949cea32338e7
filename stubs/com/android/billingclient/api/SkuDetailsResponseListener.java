package com.android.billingclient.api;

import java.util.List;

/** A stand-in for Play Billing 1.x's SkuDetailsResponseListener (not served). */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
