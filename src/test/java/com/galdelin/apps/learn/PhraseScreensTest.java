/*
 * Opens categories from the home grid and checks the phrase list, its tips, playback, marks,
 * play-all, the hand-off to PresentationActivity and search. Each test starts from a fresh
 * activity. Rows are read through row(), which scrolls and lays them out, and marks are read back
 * from a PhraseDatabase opened on the same activity. Clips are compared as data sources, so each
 * test proves which asset the player was given, not only that something played.
 */
package com.galdelin.apps.learn;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.data.AudioPlayer;
import com.galdelin.apps.learn.data.PhraseDatabase;
import com.galdelin.apps.learn.japanesepro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 open a category, J4 phrase list, J5 presentation mode and J6 search. */
public class PhraseScreensTest extends AppTest {

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tileOpensItsPhraseListWithTipsAndUpReturns() {
        start();
        openCategory(1);
        assertTrue(shown() instanceof PhraseFragment);
        assertEquals("Eating Out", activity.getTitle().toString());
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("The menu, please", text(row(0), R.id.textview_english));
        // Eating Out has no category tips, so their view is gone; Greetings, opened below, has
        // tips and shows them.
        assertEquals(View.GONE, shown().getView().findViewById(R.id.textview_category_tips).getVisibility());

        // The up button arrives as the android.R.id.home menu item.
        menu(android.R.id.home);
        assertTrue(shown() instanceof CategoryFragment);
        openCategory(0);
        View tips = shown().getView().findViewById(R.id.textview_category_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("Bow slightly when you greet someone.", ((TextView) tips).getText().toString());
    }

    @Test
    public void buyProDialogOpensTheProPackageInTheMarket() {
        start();
        // Built straight from the fragment with a given message, which the dialog shows in its
        // text view.
        MaterialDialog dialog = ((CategoryFragment) shown()).createBuyProDialog(activity, "Get pro");
        dialog.show();
        assertEquals("Get pro", ((TextView) dialog.findViewById(R.id.textview)).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The positive button opens the market page of a package id that differs from the running
        // app's own.
        assertEquals("market://details?id=com.galdelin.apps.learn.japanesepropro", market.getDataString());
    }

    @Test
    public void rowsShowTheChosenGenderAndPlayTheirClip() throws Exception {
        start();
        openCategory(0);
        View row = row(3);
        // With no voice set in this test, row 3 shows the female forms of the native text, the
        // phonetic text and the tips.
        assertEquals("おなかすいたわ", text(row, R.id.textview_native));
        assertEquals("onaka suita wa", text(row, R.id.textview_phonetic));
        assertEquals("Casual, said by women", text(row, R.id.textview_tips));

        row(0).findViewById(R.id.body).performClick();
        assertEquals(clip("c201c2f923979ff2ebfeb97362802739.ogg"), lastPlayed());
        idle();
        assertTrue(AudioPlayer.getInstance(activity).isPlaying());
        // Tapping the header starts a clip just as tapping the body does.
        row(1).findViewById(R.id.header).performClick();
        assertEquals(clip("487b87f1f4b3bc716c7db445b5a435a7.ogg"), lastPlayed());
    }

    @Test
    public void favouriteAndFlashcardButtonsToggleAndAreStored() {
        start();
        openCategory(0);
        PhraseDatabase database = new PhraseDatabase(activity);
        // Row 2 is id 3 and row 1 is id 2; a second click on each clears the mark again.
        click(2, R.id.button_favourite);
        click(1, R.id.button_flashcard);
        assertEquals(Arrays.asList(3), database.getFavoritePhraseIds());
        assertEquals(Arrays.asList(2), database.getFlashcardPhraseIds());
        assertEquals(R.drawable.ic_action_favorite, shadowOf(((android.widget.ImageView) row(2).findViewById(R.id.imageview_favourite)).getDrawable()).getCreatedFromResId());

        click(2, R.id.button_favourite);
        click(1, R.id.button_flashcard);
        assertEquals(Collections.emptyList(), database.getFavoritePhraseIds());
        assertEquals(Collections.emptyList(), database.getFlashcardPhraseIds());

        // A long press on the body adds a favourite without the button and confirms it with a
        // toast.
        row(0).findViewById(R.id.body).performLongClick();
        assertEquals(Arrays.asList(1), database.getFavoritePhraseIds());
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playButtonLoopsTheListFromTheFirstVisibleRowAndStops() throws Exception {
        start();
        openCategory(1);
        View fab = shown().getView().findViewById(R.id.fab);
        // Play-all starts at the first visible row, here row 0 of Eating Out.
        fab.performClick();
        idle();
        assertEquals(clip("065a8dedb6367bec8ec5a15f4d01577c.ogg"), lastPlayed());
        assertTrue(AudioPlayer.getInstance(activity).isPlaying());
        // Each clip lasts 500 ms; after the last of the three rows the loop starts again.
        for (int i = 0; i < 3; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            idle();
        }
        // played records every source given to the player, so this exact list shows each row
        // played once per pass and nothing else.
        assertEquals(Arrays.asList(clip("065a8dedb6367bec8ec5a15f4d01577c.ogg"), clip("1343a0aab4fcf25fd05b6252165e04f1.ogg"),
                clip("b17454f5b723fb09ed6ff65b91e66ee2.ogg"), clip("065a8dedb6367bec8ec5a15f4d01577c.ogg")), played);

        fab.performClick();
        assertFalse(AudioPlayer.getInstance(activity).isPlaying());
    }

    @Test
    public void presentationOpensAtTheFirstVisibleRowOnePhrasePerScreen() throws Exception {
        start();
        openCategory(0);
        menu(R.id.action_present);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PresentationActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the category id as a string, its title and the first visible row; the
        // test then starts the screen itself at index 2.
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("Greetings", intent.getStringExtra("title"));
        assertEquals(0, intent.getIntExtra("currentIndex", -1));

        intent.putExtra("currentIndex", 2);
        PresentationActivity presentation = Robolectric.buildActivity(PresentationActivity.class, intent).setup().get();
        idle();
        RecyclerView pages = presentation.findViewById(R.id.recycler_view);
        assertEquals(2, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        View page = pages.findViewHolderForAdapterPosition(2).itemView;
        // A page as wide as the display shows one phrase at a time, and index 2 of Greetings is
        // Thank you.
        assertEquals(presentation.getResources().getDisplayMetrics().widthPixels, page.getWidth());
        assertEquals("Thank you", text(page, R.id.textview_english));

        page.performClick();
        assertEquals(clip("56310e02ecf3e4a57149f09356aaad93.ogg"), lastPlayed());
        page.findViewById(R.id.button_favourite).performClick();
        page.findViewById(R.id.button_flashcard).performClick();
        PhraseDatabase database = new PhraseDatabase(activity);
        // Marks set on a presentation page reach the same table the list screens use.
        assertEquals(Arrays.asList(3), database.getFavoritePhraseIds());
        assertEquals(Arrays.asList(3), database.getFlashcardPhraseIds());
    }

    @Test
    public void searchListsPhrasesContainingTheTextAndPlaysThem() throws Exception {
        start();
        menu(R.id.action_search);
        assertTrue(shown() instanceof SearchFragment);
        EditText query = shown().getView().findViewById(R.id.edittext_search);
        // Filtering runs inside setText, since the count is read without idling the looper;
        // "please" matches three phrases by substring.
        query.setText("please");
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Water, please", text(row(1), R.id.textview_english));
        row(1).findViewById(R.id.body).performClick();
        assertEquals(clip("b17454f5b723fb09ed6ff65b91e66ee2.ogg"), lastPlayed());

        // A query that matches nothing leaves the list empty.
        query.setText("no such phrase");
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
