/*
 * Clicks each main-menu item and checks its result: the fragment shown, the HTML an about or tips
 * dialog loads, or the intent handed to the system. sent returns the intent the click started, and
 * dialogPage returns the data last loaded into the dialog's web view. Every check therefore reads
 * what the app passed on, not what a screen rendered.
 */
package com.galdelin.apps.learn;

import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.galdelin.apps.learn.japanesepro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 main menu: the screen, dialog or intent behind each item. */
public class MainMenuTest extends AppTest {

    private Intent sent(int item) {
        menu(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String dialogPage(int item) {
        menu(item);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        return shadowOf(page).getLastLoadData().data;
    }

    @Test
    public void itemsOpenTheirScreens() {
        start();
        menu(R.id.action_flashcard);
        assertTrue(shown() instanceof FlashcardFragment);
        // The flashcard screen sits on the back stack, so popping it returns to the grid before
        // favourites opens.
        activity.getSupportFragmentManager().popBackStackImmediate();
        menu(R.id.action_favorite);
        assertTrue(shown() instanceof FavouriteFragment);
        assertEquals("Favourites", activity.getTitle().toString());
        // Back from favourites must land on the category grid again.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof CategoryFragment);
    }

    @Test
    public void aboutAndTipsShowTheirAssets() {
        start();
        assertTrue(dialogPage(R.id.action_about).contains("Everyday Japanese phrases"));
        assertTrue(dialogPage(R.id.action_tips).contains("long press it to add it to your favourites"));
    }

    @Test
    public void marketItemsOpenTheMarket() {
        start();
        assertEquals("market://search?q=pub:Galdelin", sent(R.id.action_our_apps).getDataString());
        assertEquals("market://details?id=com.galdelin.apps.learn.japanesepro", sent(R.id.action_rate_app).getDataString());

        // Share and support are wrapped as the EXTRA_INTENT of a chooser, so the inner intent is
        // unpacked first.
        Intent share = sent(R.id.action_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Learn Japanese Pro: https://play.google.com/store/apps/details?id=com.galdelin.apps.learn.japanesepro",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void supportWritesAnEmailWithAppVersionMarketAndDevice() {
        start();
        Intent email = sent(R.id.action_our_support).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[]{"support@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject joins the app name, its version and the market name in brackets; the body
        // ends with the device model.
        assertEquals("Learn Japanese Pro 1.0 (Google play)", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("Sent from my " + Build.MODEL));
    }
}
