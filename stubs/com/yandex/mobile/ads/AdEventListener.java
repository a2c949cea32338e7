package com.yandex.mobile.ads;

/**
 * A stand-in for Yandex Mobile Ads' AdEventListener (not served): the banner's events.
 */
public interface AdEventListener {
    void onAdLoaded();

    class SimpleAdEventListener implements AdEventListener {
        @Override
        public void onAdLoaded() {
        }
    }
}
