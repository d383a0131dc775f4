/*
 * Shows one category's phrases in a list and plays their audio through the PlaybackFragment
 * helpers. The category id, title and tips arrive as arguments from newInstance and are read in
 * onCreate, which also loads the phrases once for the current voice gender. onCreateView then
 * binds them to the list, so the list, the play button and openPresentation all rely on both steps
 * having run. The options menu opens presentation mode or a settings dialog, and closing that
 * dialog rebinds every row.
 */
package com.galdelin.apps.learn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.adapter.WordListAdapter;
import com.galdelin.apps.learn.adapter.WordListListener;
import com.galdelin.apps.learn.data.AudioPlayer;
import com.galdelin.apps.learn.japanesepro.R;
import com.galdelin.apps.learn.model.Phrase;

import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;
import timber.log.Timber;

/**
 * The phrases of one category. Tapping a row plays it, and the floating button plays the whole
 * list in sequence from the first fully visible row.
 */
public class PhraseFragment extends PlaybackFragment implements WordListListener {
    private WordListAdapter adapter;
    /**
     * Passed on to presentation mode so it can load the same category.
     */
    private String categoryId;
    private String title;
    private String tips;

    /**
     * This one list is shared by the adapter, the click handlers and playback; row positions index
     * into it.
     */
    private List<Phrase> phrases;
    /**
     * Read by the play button and by openPresentation to find the visible rows.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    /**
     * Acts as a toggle: while audio plays it stops the shared player and shows the play icon,
     * otherwise it shows the pause icon and starts the sequence.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // An empty category does nothing and leaves the icon unchanged.
            if (phrases.size() == 0) {
                return;
            }

            if (AudioPlayer.getInstance(getContext()).isPlaying()) {
                AudioPlayer.getInstance(getContext()).resetPlayer();
                showPlayIcon();
            } else {
                showPauseIcon();

                // Returns -1 when no row is fully visible.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                playSequence(position, phrases, layoutManager);
            }
        }
    };

    /**
     * The argument keys must match the ones onCreate reads: id, title and tips.
     */
    public static PhraseFragment newInstance(String categoryId, String title, String tips) {
        Bundle args = new Bundle();
        args.putString("id", categoryId);
        args.putString("title", title);
        args.putString("tips", tips);
        PhraseFragment fragment = new PhraseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void logItemPosition(int position) {
        Timber.d("[body]position: " + position + " | " + this.phrases.get(position).getEnglish());
    }

    /**
     * Presentation mode opens at the first visible row of this list.
     */
    private void openPresentation() {
        Intent intent = new Intent(getActivity(), PresentationActivity.class);
        intent.putExtra("id", this.categoryId);
        intent.putExtra("title", this.title);
        // Unlike the play button, which starts at the first fully visible row, this counts a row
        // that is only partly shown.
        intent.putExtra("currentIndex", this.layoutManager.findFirstVisibleItemPosition());
        startActivity(intent);
    }

    @Override
    public void onHeaderClick(View view, int position) {
        // Header and body taps behave the same: playback starts at the tapped row.
        logItemPosition(position);
        playFrom(position, this.phrases);
    }

    @Override
    public void onBodyClick(View view, int position) {
        logItemPosition(position);
        playFrom(position, this.phrases);
    }

    @Override
    public void onFavouriteClick(View view, ImageView imageView, int position) {
        Timber.d("-------Favourite Click ----------");
    }

    @Override
    public void onFlashcardClick(View view, int position) {
        Timber.d("-------Flashcard Click ----------");
    }

    @Override
    public void onExpand(View view, int position) {
        Timber.d("-------Expand Click ----------");
    }

    @Override
    public void onCollapse(View view, int position) {
        Timber.d("-------Collapse Click ----------");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a fragment built any other way has none.
        this.categoryId = getArguments().getString("id");
        this.title = getArguments().getString("title");
        this.tips = getArguments().getString("tips");
        updateTitle(true, this.title);

        // The list is loaded only here; nothing in this class reloads it when settings change.
        this.phrases = this.database.getPhrasesByCategory(this.categoryId, getVoiceGender());
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.phrase, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phrase, container, false);
        Timber.d("- [PhraseFragment]onCreateView -");

        TextView tipsText = view.findViewById(R.id.textview_category_tips);
        tipsText.setText(this.tips);
        // Hidden when the tips are null or empty, so no blank line is left.
        tipsText.setVisibility(this.tips == null || this.tips.isEmpty() ? View.GONE : View.VISIBLE);

        // playButton is an inherited field, set here from the layout.
        this.playButton = view.findViewById(R.id.fab);
        this.playButton.setOnClickListener(this.fabClickListener);

        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.recyclerView.setItemAnimator(new SlideInUpAnimator());
        this.layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter is given the same list instance that the click handlers read.
        this.adapter = new WordListAdapter(getContext(), this.phrases, R.layout.item_phrase);
        // Registering this fragment routes row taps to the on*Click methods above.
        this.adapter.setListener(this);
        this.recyclerView.setAdapter(this.adapter);

        return view;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_present) {
            openPresentation();
            return true;
        }

        if (id == R.id.action_setting) {
            MaterialDialog dialog = createSettingsDialog(getActivity());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Settings may change how rows are displayed, so every row is rebound once the
                    // dialog closes.
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.show();
            return true;
        }

        // Any other menu item is handled by the superclass.
        return super.onOptionsItemSelected(item);
    }
}
