package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for Play Billing 1.x's Purchase (not served): a purchase as billing reports it, its
 * SKU read from the purchase JSON. Only the members the app calls.
 */
public class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return json.optString("productId");
    }
}
