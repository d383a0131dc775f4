/*
 * Main screen. On create it sets the toolbar, places CategoryFragment in content_frame, logs an
 * app-open analytics event, copies a remote interstitial interval into preferences, and starts the
 * AppLovin SDK with MAX mediation. Only once initialization completes does the callback pick
 * banner and interstitial ad unit IDs by package name and load both ads. The activity is the
 * interstitial's own listener: a loaded ad is shown straight away, a load failure is retried after
 * a delay that grows with adRetryCount, and a display failure starts a new load.
 */
package com.galdelin.apps.learn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.galdelin.apps.learn.japanesepro.R;
import com.facebook.ads.AdSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity implements MaxAdListener {

    private MaxAdView bannerAd;
    private MaxInterstitialAd interstitialAd;
    /**
     * Count of consecutive interstitial load failures; it sets the retry delay and is reset to 0
     * by each successful load.
     */
    private int adRetryCount = 0;
    private RelativeLayout bannerContainer;
    private FirebaseAnalytics analytics;
    private FirebaseDatabase remoteDatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs on every onCreate, including recreation, replacing whatever fragment the container
        // held.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, CategoryFragment.newInstance()).commit();
        analytics =FirebaseAnalytics.getInstance(this);
        Bundle b = new Bundle();
        // The event carries "app_open" as item name and the package name under "content", which
        // differs between the language packages listed below.
        b.putString(FirebaseAnalytics.Param.ITEM_NAME, "app_open");
        b.putString("content", getPackageName());
        analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, b);

        remoteDatabase = FirebaseDatabase.getInstance();
        // Copies the remote "interstitialInterval" value into the package-named private
        // preferences under "intervalInterstitial". A cancelled read, or an absent or non-numeric
        // value, leaves the stored value as it was.
        remoteDatabase.getReference("interstitialInterval").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Object interval = snapshot.getValue();
                // Any Number type is accepted, and intValue truncates, so a remote 2.7 is stored
                // as 2.
                if (interval instanceof Number) {
                    SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    preferences
                            .edit()
                            .putInt("intervalInterstitial", ((Number) interval).intValue())
                            .apply();
                }
                // Logs the raw value in every case, so a null or non-numeric value shows here even
                // though nothing was stored.
                Log.i( "app.log", "intervalInterstitial = " + interval);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Passes an empty option list, set before the SDK initialization below so it is in place
        // before any ad load starts.
        AdSettings.setDataProcessingOptions(new String[] {});
        // Set ahead of initializeSdk so the provider is in place when the SDK starts.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {


                // Both IDs start empty. A package not matched below keeps them empty, and the
                // grouped language packages set them empty explicitly, so their loads use an empty
                // ID.
                String bannerId = "";
                String interstitialId = "";
                if(getPackageName().contentEquals("com.galdelin.apps.learn.koreanpro")){
                    interstitialId = "YOUR_KOREAN_INTERSTITIAL_AD_UNIT_ID";
                    bannerId = "YOUR_KOREAN_BANNER_AD_UNIT_ID";
                }else if(getPackageName().contentEquals("com.galdelin.apps.learn.chinesepro")){
                    interstitialId = "YOUR_CHINESE_INTERSTITIAL_AD_UNIT_ID";
                    bannerId = "YOUR_CHINESE_BANNER_AD_UNIT_ID";
                }else if(getPackageName().contentEquals("com.galdelin.apps.learn.japanesepro")){
                    interstitialId = "YOUR_JAPANESE_INTERSTITIAL_AD_UNIT_ID";
                    bannerId = "YOUR_JAPANESE_BANNER_AD_UNIT_ID";
                }else if(getPackageName().contentEquals("com.galdelin.learnthaipro")){
                    interstitialId = "YOUR_THAI_INTERSTITIAL_AD_UNIT_ID";
                    bannerId = "YOUR_THAI_BANNER_AD_UNIT_ID";
                }else if(getPackageName().contentEquals("com.galdelin.apps.learn.french")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.spanish")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.italian")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.cantonese")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.russian")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.indonesian")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.vietnamese")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.portuguese")

                        || getPackageName().contentEquals("com.galdelin.apps.learn.brazilian")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.latin")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.german")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.farsi")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.tagalog")
                        || getPackageName().contentEquals("com.galdelin.apps.learn.hindi")){
                    interstitialId ="";
                    bannerId = "";
                }


                // Both loads happen only here, after the SDK reports it is initialized, and the
                // interstitial is requested first.
                loadInterstitial(interstitialId);
                loadBanner(bannerId);

        }
        });

    }
    /**
     * Creates a full-width banner banner_height pixels tall with adaptive sizing off, adds it to
     * the layoutAdmob container, then starts loading. Each call adds another banner view to the
     * container.
     */
    public void loadBanner(String admobUnitId) {

        bannerContainer = findViewById(R.id.layoutAdmob);
        bannerAd = new MaxAdView(admobUnitId,this);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        bannerAd.setExtraParameter("adaptive_banner", "false");

        bannerContainer.addView(bannerAd);
        bannerAd.loadAd();
    }
    /**
     * The listener is set before loadAd so that onAdLoaded and onAdLoadFailed for this first load
     * reach this activity.
     */
    public void loadInterstitial(String adUnitId) {
        interstitialAd = new MaxInterstitialAd( adUnitId, this );
        interstitialAd.setExtraParameter("container_view_ads", "true");
        interstitialAd.setListener(this);
        interstitialAd.loadAd();// Load the first ad
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Timber.d("-------onBackPressed----");
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        adRetryCount = 0;

        Log.d( "app.log", "onAdLoaded");
        interstitialAd.showAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d( "app.log", "onAdHidden");
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Worked delays: the first failure waits 2 s, the third 8 s, and the sixth and later 64 s,
        // since the exponent is min(6, count).
        adRetryCount++;

        // Retry with exponentially growing delays, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, adRetryCount ) ) );

        // The retry reuses the same interstitial object; if it succeeds, onAdLoaded resets the
        // count.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                interstitialAd.loadAd();
            }
        }, delayMillis );

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.e( "app.log", "onAdDisplayFailed"+error.getMessage());
        // Requests a fresh ad, which onAdLoaded shows as soon as it arrives.
        interstitialAd.loadAd();   // Load the next ad
    }
}
