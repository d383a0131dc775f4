// Stand-in for the AppLovin MAX ads SDK: a banner that shows a plain grey strip and loads nothing.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class MaxAdView extends View {
    private final String adUnitId;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.LTGRAY);
    }

    public void setExtraParameter(String key, String value) {
        Log.d("MaxAdView", key + " = " + value);
    }

    public void loadAd() {
        Log.d("MaxAdView", "banner loaded: " + adUnitId);
    }
}
