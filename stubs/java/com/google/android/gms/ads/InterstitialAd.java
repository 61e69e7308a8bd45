// Stand-in for Google Mobile Ads' interstitial, which is not served here: loading reports the ad
// loaded at once, and show logs instead of showing a real ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    String adUnitId;
    AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null)
            listener.onAdLoaded();
    }

    public void show() {
        Log.i("Ads", "interstitial shown: " + adUnitId);
    }
}
