package com.android.billingclient.api;

import java.util.List;

/** A stand-in for Play Billing 1.x's SkuDetailsParams (not served): the SKUs asked about. */
public class SkuDetailsParams {
    private List<String> skus;
    /**
     * The type is kept but never read back, unlike the library's SkuDetailsParams, which offers
     * getSkuType().
     */
    private String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skus;
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
