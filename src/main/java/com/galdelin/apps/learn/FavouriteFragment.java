/*
 * Lists the user's favourite phrases for the current voice gender, lets the rows be dragged,
 * swiped and played, and lets the user clear them all. onCreate reads the list, and onCreateView
 * then builds the adapter, touch helper and empty view around it, so onCreate must run first. The
 * floating button reads the list again and then either stops playback or starts playSequence from
 * the first fully visible row. A tap on a row's body or header plays from that row through
 * playFrom. Clearing replaces the list, the adapter and the touch helper together, so all three
 * point at the same data.
 */
package com.galdelin.apps.learn;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.adapter.DragStartListener;
import com.galdelin.apps.learn.adapter.EditablePhraseAdapter;
import com.galdelin.apps.learn.adapter.WordListListener;
import com.galdelin.apps.learn.adapter.SwipeMoveCallback;
import com.galdelin.apps.learn.japanesepro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.data.AudioPlayer;

import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;
import timber.log.Timber;

public class FavouriteFragment extends PlaybackFragment implements WordListListener, DragStartListener {
    private EditablePhraseAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * Positions from the adapter and from the play calls all index into this list.
     */
    private List<Phrase> favouriteItems;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Kept so onStartDrag can start drags on it, and so reloadItems can detach it before making a
     * new one.
     */
    private ItemTouchHelper touchHelper;

    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The list is re-queried on every tap, so the sequence reflects the database. It is
            // refilled in place, as the adapter shows and removes from this same list.
            favouriteItems.clear();
            favouriteItems.addAll(database.getFavoritePhrases(getVoiceGender()));
            adapter.notifyDataSetChanged();
            // With no favourites the method stops here, so playSequence is not called with an
            // empty list.
            if (favouriteItems.size() == 0) {
                return;
            }

            // The same button toggles. While audio plays, a tap resets the player and shows the
            // play icon; otherwise it shows the pause icon and starts playing.
            if (AudioPlayer.getInstance(getContext()).isPlaying()) {
                AudioPlayer.getInstance(getContext()).resetPlayer();
                showPlayIcon();
            } else {
                showPauseIcon();

                // Playback starts at the row fully on screen first, not at the top of the list.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                playSequence(position, favouriteItems, layoutManager);
            }
        }
    };

    /**
     * Runs after the delete-all dialog is confirmed. It removes every favourite from the database
     * and rebuilds the adapter with the item_favourite layout, as onCreateView does, and the
     * swipe and drag helper for it.
     */
    private void reloadItems() {
        this.database.clearFavorites();
        // The list is read again after clearing, so it shows whatever the database now holds.
        // updateEmptyView below switches to the empty state when nothing is left.
        this.favouriteItems = this.database.getFavoritePhrases(getVoiceGender());
        Timber.d("items: " + this.favouriteItems);

        this.adapter = new EditablePhraseAdapter(getContext(), this.favouriteItems, R.layout.item_favourite);
        this.adapter.setDragListener(this);
        this.adapter.setActionListener(this);

        // The old helper is detached first so that it stops listening on the RecyclerView. Without
        // this, two helpers would handle the same swipes and drags.
        this.touchHelper.attachToRecyclerView(null);
        this.touchHelper = new ItemTouchHelper(new SwipeMoveCallback(this.adapter));
        this.touchHelper.attachToRecyclerView(this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);

        updateEmptyView();
    }

    /**
     * Logs the English text at the given position. The position must be inside favouriteItems or
     * get throws.
     */
    private void logItemPosition(int position) {
        Timber.d("[body]position: " + position + " | " + this.favouriteItems.get(position).getEnglish());
    }

    public static FavouriteFragment newInstance() {
        return new FavouriteFragment();
    }

    private void logPresentMode() {
        Timber.d("------open present mode---------");
    }

    /**
     * The image and the text are shown or hidden together. GONE also takes them out of the layout.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            this.emptyImage.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.emptyImage.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the empty views and playButton set in onCreateView, so the view must exist first. When
     * there are no favourites, the play button is hidden because there is nothing to play.
     */
    public void updateEmptyView() {
        if (this.favouriteItems.size() == 0) {
            setEmptyViewVisible(true);
            this.playButton.setVisibility(View.GONE);
        } else {
            setEmptyViewVisible(false);
            this.playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirming the dialog calls reloadItems(), which removes every favourite from the database.
     */
    public MaterialDialog createDeleteAllDialog(Context context, String content) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.txt_delete_all)
                .content(content)
                .positiveText("Yes")
                .negativeText("No")
                .cancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        reloadItems();
                    }
                }).build();

        return dialog;
    }

    @Override
    public void onBodyClick(View view, int position) {
        logItemPosition(position);
        playFrom(position, this.favouriteItems);
    }

    /**
     * This callback, along with onCollapse, onExpand and onFavouriteClick, only logs on this
     * screen. The listener interface requires them.
     */
    @Override
    public void onFlashcardClick(View view, int position) {
        Timber.d("-------Delete Item Click ----------");
    }

    @Override
    public void onCollapse(View view, int position) {
        Timber.d("-------Prev Item Click ----------");
    }

    @Override
    public void onExpand(View view, int position) {
        Timber.d("-------Next Item Click ----------");
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // touchHelper stays null until onCreateView has run, so a drag request before that is
        // ignored.
        if (this.touchHelper != null) {
            this.touchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onHeaderClick(View view, int position) {
        logItemPosition(position);
        playFrom(position, this.favouriteItems);
    }

    @Override
    public void onFavouriteClick(View view, ImageView badgePlay, int position) {
        Timber.d("-------Item Record Button Click ----------");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitle(true, getString(R.string.action_favourite));

        // Read here, before onCreateView, which hands this list to the adapter.
        this.favouriteItems = this.database.getFavoritePhrases(getVoiceGender());
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorite, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        Timber.d("- onCreateView -");

        this.emptyImage = view.findViewById(R.id.imageViewEmpty);
        this.emptyText = view.findViewById(R.id.textViewEmpty);

        // playButton is not declared in this class. Setting it here lets updateEmptyView show or
        // hide it.
        this.playButton = view.findViewById(R.id.fab);
        this.playButton.setOnClickListener(this.fabClickListener);

        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.recyclerView.setItemAnimator(new SlideInUpAnimator());
        // A vertical list. The FAB listener keeps this manager to find the first fully visible
        // row.
        this.layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new EditablePhraseAdapter(getContext(), this.favouriteItems, R.layout.item_favourite);
        this.adapter.setDragListener(this);
        this.adapter.setActionListener(this);

        SwipeMoveCallback swipeMoveCallback = new SwipeMoveCallback(this.adapter);
        this.touchHelper = new ItemTouchHelper(swipeMoveCallback);
        this.touchHelper.attachToRecyclerView(this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);

        updateEmptyView();

        return view;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Clearing all favourites first asks for confirmation. Only Yes removes anything.
        if (id == R.id.action_clear) {
            createDeleteAllDialog(getActivity(), getString(R.string.txt_confirm_to_delete)).show();
            return true;
        }

        // Present mode only writes a log line.
        if (id == R.id.action_present) {
            logPresentMode();
            return true;
        }

        // When the settings dialog closes, for any reason, the adapter redraws every row so a
        // changed setting shows in the list.
        if (id == R.id.action_setting) {
            MaterialDialog dialog = createSettingsDialog(getActivity());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Timber.d("---------dismisss---------");
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
