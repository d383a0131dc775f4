/*
 * Starts the main activity and checks what start-up leaves behind. This covers the toolbar title
 * and its font span, the category grid in portrait and landscape, and the analytics event. It also
 * covers the interstitial interval copied into shared preferences, the banner and interstitial
 * ads, and how failed ad loads and displays are retried. logs and count read Robolectric's
 * captured log, so a count of messages under a tag stands for the calls made.
 */
package com.galdelin.apps.learn;

import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.galdelin.apps.learn.data.CustomTypefaceSpan;
import com.galdelin.apps.learn.japanesepro.R;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start and J2 start-up services. */
public class MainActivityTest extends AppTest {

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Counts the messages under a tag that start with a prefix; for example, "load" counts each
     * logged interstitial load.
     */
    private static long count(String tag, String prefix) {
        return logs(tag).stream().filter(msg -> msg.startsWith(prefix)).count();
    }

    @Test
    public void startShowsTitleInAppFontAndCategoryGrid() {
        start();
        CharSequence title = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
        assertEquals("Learn Japanese", title.toString());
        // Exactly one CustomTypefaceSpan covers the title, so the app font is applied once.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), CustomTypefaceSpan.class).length);

        RecyclerView grid = list();
        assertTrue(shown() instanceof CategoryFragment);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        idle();
        assertEquals("Greetings", ((android.widget.TextView) row(0).findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Getting Around", ((android.widget.TextView) row(3).findViewById(R.id.textview_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeGridHasFiveColumns() {
        start();
        assertEquals(5, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
    }

    @Test
    public void startUpLogsAppOpenStoresIntervalAndShowsAds() {
        start();
        String event = logs("FirebaseAnalytics").get(0);
        assertTrue(event, event.startsWith("app_open ") && event.contains("item_name=app_open")
                && event.contains("content=com.galdelin.apps.learn.japanesepro"));

        int interval = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getInt("intervalInterstitial", -1);
        // The remote interval is copied into the preferences under intervalInterstitial; the -1
        // default would show a missing key.
        assertEquals(3, interval);

        RelativeLayout bannerContainer = activity.findViewById(R.id.layoutAdmob);
        assertEquals(1, bannerContainer.getChildCount());
        assertTrue(bannerContainer.getChildAt(0) instanceof MaxAdView);

        // Start-up shows one interstitial for the configured unit id.
        assertEquals(1, count("MaxInterstitialAd", "show YOUR_JAPANESE_INTERSTITIAL_AD_UNIT_ID"));
    }

    @Test
    public void anAbsentRemoteIntervalLeavesTheStoredOneAlone() throws Exception {
        // The remote database's stand-in serves stubs/firebase-database.json: the node is taken
        // out for this test alone.
        Field field = FirebaseDatabase.class.getDeclaredField("values");
        field.setAccessible(true);
        // The same map is returned by every getInstance call, so the removed node is put back in
        // finally, keeping it for later tests even if start throws.
        JSONObject values = (JSONObject) field.get(FirebaseDatabase.getInstance());
        Object interval = values.remove("interstitialInterval");
        try {
            start();
        } finally {
            values.put("interstitialInterval", interval);
        }
        // -1 is the getInt default, so this proves start-up wrote no interval when the node is
        // absent.
        assertEquals(-1, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getInt("intervalInterstitial", -1));
    }

    @Test
    public void failedLoadsAreRetriedAfterGrowingDelaysUpTo64Seconds() {
        start();
        // Clears the log so that the load and show from start-up are not counted.
        ShadowLog.clear();
        for (int i = 0; i < 7; i++) {
            activity.onAdLoadFailed("id", () -> "no fill");
        }
        // The failures wait 2, 4, 8, 16, 32, 64 and again 64 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0, count("MaxInterstitialAd", "load"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, count("MaxInterstitialAd", "load"));
        // At 2000 + 61999 = 63999 ms, the retries due at 2, 4, 8, 16 and 32 s have run, which is 5
        // loads. Both retries due at 64 s still wait; one more millisecond runs both, 7 in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61999));
        assertEquals(5, count("MaxInterstitialAd", "load"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(7, count("MaxInterstitialAd", "load"));
        // Each retried load ends in a show, so the shows match the loads.
        assertEquals(7, count("MaxInterstitialAd", "show"));
    }

    @Test
    public void failedDisplayLoadsAndShowsAgain() {
        start();
        ShadowLog.clear();
        activity.onAdDisplayFailed(null, () -> "display failed");
        idle();
        // The display failure is logged as an error under app.log, and then the ad is loaded and
        // shown once more.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("app.log").get(0).type);
        assertEquals(1, count("MaxInterstitialAd", "load"));
        assertEquals(1, count("MaxInterstitialAd", "show"));
    }
}
