/*
 * Drives the favourites screen through the menu and checks it against the phrase table: the empty
 * state, the list order, tapping and play-all, drag and swipe, and delete-all behind a confirm
 * dialog. openFavourites writes marks and weights straight into PhraseDatabase after start() and
 * only then opens the screen, so the list is built from those rows. Each test reads the table back
 * through that same database object to prove what the screen stored.
 */
package com.galdelin.apps.learn;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.adapter.EditablePhraseAdapter;
import com.galdelin.apps.learn.adapter.SwipeMoveCallback;
import com.galdelin.apps.learn.data.AudioPlayer;
import com.galdelin.apps.learn.data.PhraseDatabase;
import com.galdelin.apps.learn.japanesepro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J7 favourites. */
public class FavouritesTest extends AppTest {
    private PhraseDatabase database;

    /** Marks Thank you, Hello and Water, please as favourites, stored in that order. */
    private void openFavourites() {
        start();
        database = new PhraseDatabase(activity);
        // Weights 0, 1 and 2 go to ids 3, 1 and 7 in turn, so the screen lists Thank you, Hello,
        // Water, please.
        int weight = 0;
        for (int id : new int[]{3, 1, 7}) {
            database.setFavorite(id, 1);
            database.updateFavoriteWeight(id, weight++);
        }
        menu(R.id.action_favorite);
    }

    private String english(int position) {
        return ((TextView) row(position).findViewById(R.id.textview_english)).getText().toString();
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    @Test
    public void emptyListShowsTheEmptyViewAndNoPlayButton() {
        start();
        menu(R.id.action_favorite);
        assertEquals(View.VISIBLE, view(R.id.imageViewEmpty).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.textViewEmpty).getVisibility());
        // With nothing to play, the play-all button is hidden rather than disabled.
        assertEquals(View.GONE, view(R.id.fab).getVisibility());
    }

    @Test
    public void listIsInStoredOrderAndATapPlays() throws Exception {
        openFavourites();
        assertEquals(View.GONE, view(R.id.imageViewEmpty).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.fab).getVisibility());
        assertEquals("Thank you", english(0));
        assertEquals("Hello", english(1));
        assertEquals("Water, please", english(2));

        // By id, Hello would be row 0, but here it is row 1. The expected clip is the female Hello
        // recording, so the tap must play the row shown.
        row(1).findViewById(R.id.body).performClick();
        assertEquals(clip("c201c2f923979ff2ebfeb97362802739.ogg"), lastPlayed());
    }

    @Test
    public void playButtonPlaysAllAndStops() throws Exception {
        openFavourites();
        view(R.id.fab).performClick();
        idle();
        // Play-all starts at the first row, Thank you, and is still running after idle; a second
        // click stops it.
        assertEquals(clip("56310e02ecf3e4a57149f09356aaad93.ogg"), lastPlayed());
        assertTrue(AudioPlayer.getInstance(activity).isPlaying());
        view(R.id.fab).performClick();
        assertFalse(AudioPlayer.getInstance(activity).isPlaying());
    }

    @Test
    public void dragIsStoredAndSwipeRemovesTheFavourite() {
        openFavourites();
        RecyclerView list = list();
        SwipeMoveCallback callback = new SwipeMoveCallback((EditablePhraseAdapter) list.getAdapter());
        // Moving row 0 onto row 1 swaps Thank you and Hello on screen and in the stored order that
        // getFavoritePhrases reads back.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("Hello", english(0));
        assertEquals(Arrays.asList("Hello", "Thank you", "Water, please"), Arrays.asList(
                database.getFavoritePhrases("female").stream().map(p -> p.getEnglish()).toArray()));

        // Swiping row 2, Water, please, clears its mark, so id 7 leaves the table and the adapter
        // keeps two rows.
        callback.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.START);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(3, 1), database.getFavoritePhraseIds());
    }

    @Test
    public void aTapAfterASwipeOrPlayAllPlaysTheRowShown() throws Exception {
        openFavourites();
        RecyclerView list = list();
        SwipeMoveCallback callback = new SwipeMoveCallback((EditablePhraseAdapter) list.getAdapter());
        // Removing Thank you shifts Hello to row 0, and the tap must play Hello rather than the
        // removed phrase.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        idle();
        row(0).findViewById(R.id.body).performClick();
        assertEquals(clip("c201c2f923979ff2ebfeb97362802739.ogg"), lastPlayed());

        // Play-all on and off, then a second swipe, checks that the row-to-phrase mapping still
        // follows the list after playback.
        view(R.id.fab).performClick();
        idle();
        view(R.id.fab).performClick();
        idle();
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        idle();
        assertEquals("Water, please", english(0));
        row(0).findViewById(R.id.body).performClick();
        assertEquals(clip("b17454f5b723fb09ed6ff65b91e66ee2.ogg"), lastPlayed());
    }

    @Test
    public void deleteAllAfterYesEmptiesListAndTable() {
        openFavourites();
        menu(R.id.action_clear);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button clears; the table, the adapter and the empty view are checked after
        // the main looper runs.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(Collections.emptyList(), database.getFavoritePhraseIds());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.textViewEmpty).getVisibility());
    }
}
