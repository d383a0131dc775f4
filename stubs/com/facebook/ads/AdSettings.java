// Stand-in for the Facebook Audience Network SDK, which is not served: it only logs the options.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
        Log.d("AdSettings", "data processing options " + Arrays.toString(options));
    }
}
