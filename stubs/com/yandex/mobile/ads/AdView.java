package com.yandex.mobile.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A stand-in for Yandex Mobile Ads' banner AdView (not served): there is no ad network here, so a
 * load keeps the request and shows nothing; the listener never hears of a loaded ad.
 */
public class AdView extends FrameLayout {
    private AdEventListener listener;
    public AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        Log.d("AdView", "banner requested: no ad network, nothing shown");
    }
}
