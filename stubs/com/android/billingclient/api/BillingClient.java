package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for Play Billing 1.x's BillingClient (not served): talks to {@link StoreStandIn} in
 * place of Google Play and answers unpaid. Only the members the app calls.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    /** The purchases the store holds; none until a test grants one. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, StoreStandIn.purchases());
    }

    /** Details of the asked SKUs that the store was given; the others are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String price = StoreStandIn.price(sku);
            if (price != null) {
                details.add(new SkuDetails(sku, price));
            }
        }
        responseListener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    /** Opens a flow for an offered SKU; nothing is bought until a test grants it. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (StoreStandIn.price(params.getSku()) == null) {
            return BillingResponse.ITEM_UNAVAILABLE;
        }
        StoreStandIn.startFlow(params.getSku(), listener);
        return BillingResponse.OK;
    }
}
