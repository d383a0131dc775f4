/*
 * Drives the flashcards screen, where phrases 1 and 2 are marked and one card fills the screen. It
 * covers recording with and without the microphone permission, playback that prefers a recording,
 * removing a card, sharing, next and prev, drag and swipe, and delete-all. A card's recording
 * lives under the app's files directory at recorded/ plus the card's clip name, so tests create or
 * inspect that file directly. Card buttons are clicked through row(), which scrolls the card into
 * view first, and the table is read back through a separate PhraseDatabase.
 */
package com.galdelin.apps.learn;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.adapter.FlashcardAdapter;
import com.galdelin.apps.learn.data.PhraseDatabase;
import com.galdelin.apps.learn.japanesepro.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 flashcards. */
public class FlashcardsTest extends AppTest {
    /** The recording of Hello in the female voice. */
    private static final String HELLO = "c201c2f923979ff2ebfeb97362802739.ogg";
    private PhraseDatabase database;

    /** Hello and Good morning as flashcards. */
    private void openFlashcards() {
        start();
        database = new PhraseDatabase(activity);
        // Marks Hello and Good morning before the screen opens, so the list is built with these
        // two cards in this order.
        database.setFlashcard(1, 1);
        database.setFlashcard(2, 1);
        menu(R.id.action_flashcard);
    }

    private File recording() {
        // Same name as the asset clip, placed under recorded/ in the files directory; the
        // recording tests expect exactly this path.
        return new File(activity.getFilesDir(), "recorded/" + HELLO);
    }

    private int icon(int id) {
        // The resource id the icon's drawable was made from, so a state change shows up as a
        // different id.
        return shadowOf(((ImageView) row(0).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordThenStopOnTheSameCardWritesToRecorded() {
        openFlashcards();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(0, R.id.button_record);
        assertEquals(R.drawable.ic_rec_highlight, icon(R.id.imageview_record));
        // The first message logged under ksc.log is the output path, which ties the recorder to
        // this card's file.
        assertEquals(recording().getAbsolutePath(), ShadowLog.getLogsForTag("ksc.log").get(0).msg);
        assertTrue(recording().getParentFile().isDirectory());

        // A second tap on the same card stops the recording and restores the mic icon.
        click(0, R.id.button_record);
        assertEquals(R.drawable.ic_mic, icon(R.id.imageview_record));
    }

    @Test
    public void recordAsksForThePermissionWhenNotGranted() {
        openFlashcards();
        click(0, R.id.button_record);
        // With no permission granted, the tap asks for RECORD_AUDIO.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void playPrefersTheRecordingAndRemoveDeletesItAndTheFlag() throws Exception {
        openFlashcards();
        click(0, R.id.button_play);
        assertEquals(clip(HELLO), lastPlayed());

        recording().getParentFile().mkdirs();
        // createNewFile returning true proves no recording existed during the first play, so that
        // play had to use the asset clip.
        assertTrue(recording().createNewFile());
        click(0, R.id.button_play);
        assertEquals(DataSource.toDataSource(recording().getAbsolutePath()), lastPlayed());

        // Removing the card deletes its recording file, clears the flag of id 1 and drops the card
        // from the adapter.
        click(0, R.id.button_flashcard);
        assertFalse(recording().exists());
        assertEquals(Arrays.asList(2), database.getFlashcardPhraseIds());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void removeAfterPlayAllTakesTheCardOffTheList() {
        openFlashcards();
        // Starts play-all before the removal, to check that the removal still reaches the card
        // shown at position 0.
        shown().getView().findViewById(R.id.fab).performClick();
        idle();
        click(0, R.id.button_flashcard);
        assertEquals(Arrays.asList(2), database.getFlashcardPhraseIds());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void shareAfterASwipeSendsTheCardShown() {
        openFlashcards();
        // Lays out the second card, so the adapter has a view for it once the first is dismissed.
        row(1);
        ((FlashcardAdapter) list().getAdapter()).onItemDismiss(0);
        idle();
        click(0, R.id.button_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // After Hello is dismissed, position 0 shows Good morning, and the shared text must name
        // it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Good morning in "));
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aFailedRecorderStartShowsTheCardNotRecording() {
        openFlashcards();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // BusyMicrophone makes prepare throw, so the mic icon must stay as if no recording had
        // started.
        click(0, R.id.button_record);
        assertEquals(R.drawable.ic_mic, icon(R.id.imageview_record));
    }

    /** The microphone is held by another app, so the recorder can not be prepared. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone {
        @Implementation
        protected void prepare() throws IOException {
            // Any MediaRecorder prepared in a test using this shadow fails with this exception.
            throw new IOException("microphone busy");
        }
    }

    @Test
    public void shareSendsTheCardTextThroughAChooser() {
        openFlashcards();
        click(0, R.id.button_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the English phrase, " in ", a title and " is ", then the native and phonetic
        // texts, with a trailing space.
        assertEquals("Hello in Learn Japanese Pro business phrases is こんにちは konnichiwa ",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nextAndPrevMoveOneCard() {
        openFlashcards();
        LinearLayoutManager layout = (LinearLayoutManager) list().getLayoutManager();
        row(0).findViewById(R.id.button_next).performClick();
        idle();
        // Next scrolls exactly one card, so position 1 becomes the first visible item.
        assertEquals(1, layout.findFirstVisibleItemPosition());
        assertEquals("Good morning", ((TextView) row(1).findViewById(R.id.textview_english)).getText().toString());
        row(1).findViewById(R.id.button_prev).performClick();
        idle();
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void dragIsStoredAndSwipeRemovesTheCard() {
        openFlashcards();
        // One card fills the screen, so the adapter gets the moves and swipes that
        // SwipeMoveCallback hands on (FavouritesTest drives the callback itself).
        FlashcardAdapter adapter = (FlashcardAdapter) list().getAdapter();
        // After the move, Good morning comes first in the stored order; dismissing position 0 then
        // removes id 2 and leaves id 1.
        adapter.onItemMove(0, 1);
        assertEquals(Arrays.asList("Good morning", "Hello"), Arrays.asList(
                database.getFlashcardPhrases("female").stream().map(p -> p.getEnglish()).toArray()));

        adapter.onItemDismiss(0);
        assertEquals(Arrays.asList(1), database.getFlashcardPhraseIds());
    }

    @Test
    public void deleteAllRemovesFlashcardsAndRecordings() throws Exception {
        openFlashcards();
        recording().getParentFile().mkdirs();
        recording().createNewFile();
        menu(R.id.action_clear);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(Collections.emptyList(), database.getFlashcardPhraseIds());
        // Delete-all removes the whole recorded directory, not just the flags.
        assertFalse(recording().getParentFile().exists());
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
