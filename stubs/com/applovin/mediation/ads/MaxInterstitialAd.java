// Stand-in for the AppLovin MAX ads SDK: every load succeeds on the main thread and showing an ad
// only reports it as displayed.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final MaxAd ad = new MaxAd() { };
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setExtraParameter(String key, String value) {
        Log.d("MaxInterstitialAd", key + " = " + value);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("MaxInterstitialAd", "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public void showAd() {
        Log.d("MaxInterstitialAd", "show " + adUnitId);
        if (listener != null) {
            // The real SDK shows a full-screen ad and calls onAdHidden once it closes; this stub
            // only calls onAdDisplayed.
            listener.onAdDisplayed(ad);
        }
    }
}
