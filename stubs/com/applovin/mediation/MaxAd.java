// Stand-in for the AppLovin MAX ads SDK: an ad that a listener is told about.
package com.applovin.mediation;

public interface MaxAd {
}
