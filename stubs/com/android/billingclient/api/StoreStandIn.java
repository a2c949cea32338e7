package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the Google Play store behind billing: holds only what a test (or a run of the
 * start) gives it. No SKU is offered and nothing is bought until {@link #offer} and {@link #grant}
 * are called; a grant is reported to the client whose flow is open.
 */
public final class StoreStandIn {
    private static final Map<String, String> prices = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<String> flows = new ArrayList<>();
    private static PurchasesUpdatedListener flowListener;

    private StoreStandIn() {
    }

    public static synchronized void offer(String sku, String price) {
        prices.put(sku, price);
    }

    public static void grant(String sku) throws org.json.JSONException {
        PurchasesUpdatedListener listener;
        synchronized (StoreStandIn.class) {
            purchases.add(new Purchase(new org.json.JSONObject().put("productId", sku).toString(), ""));
            listener = flowListener;
            flowListener = null;
        }
        if (listener != null) {
            listener.onPurchasesUpdated(BillingClient.BillingResponse.OK, purchases());
        }
    }

    /** The SKUs whose purchase flows were started, in order. */
    public static synchronized List<String> startedFlows() {
        return new ArrayList<>(flows);
    }

    public static synchronized void clear() {
        prices.clear();
        purchases.clear();
        flows.clear();
        flowListener = null;
    }

    static synchronized String price(String sku) {
        return prices.get(sku);
    }

    static synchronized List<Purchase> purchases() {
        return new ArrayList<>(purchases);
    }

    static synchronized void startFlow(String sku, PurchasesUpdatedListener listener) {
        flows.add(sku);
        flowListener = listener;
    }
}
