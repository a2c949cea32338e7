package com.yandex.mobile.ads;

/**
 * A stand-in for Yandex Mobile Ads' AdRequest (not served): a request for one banner.
 */
public class AdRequest {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
