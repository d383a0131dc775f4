// Stand-in for the AppLovin MAX ads SDK: why an ad failed to load or show.
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
}
