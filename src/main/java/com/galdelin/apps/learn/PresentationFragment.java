/*
 * Pages horizontally through one category's phrases and plays a phrase when its page is tapped.
 * newInstance stores the category id, title and start index as arguments. onCreate reads them and
 * loads the phrases for the current voice gender. onCreateView builds the horizontal list, passes
 * the screen's pixel size to the adapter and scrolls to the start index.
 */
package com.galdelin.apps.learn;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.adapter.WordGridAdapter;
import com.galdelin.apps.learn.adapter.WordGridListener;
import com.galdelin.apps.learn.japanesepro.R;
import com.galdelin.apps.learn.model.Phrase;

import java.util.List;

import timber.log.Timber;

/**
 * Presentation mode: the phrases of one category side by side, one per screen width, opened at
 * the given index. Tapping a page plays its phrase.
 */
public class PresentationFragment extends PlaybackFragment implements WordGridListener {
    /**
     * Read from the arguments in onCreate and used only when the view is first created.
     */
    private int startIndex;
    private List<Phrase> phrases;

    public static PresentationFragment newInstance(String categoryId, String title, int currentIndex) {
        Bundle args = new Bundle();
        args.putString("id", categoryId);
        args.putString("title", title);
        args.putInt("currentIndex", currentIndex);
        PresentationFragment fragment = new PresentationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        Timber.d("[present]position: " + position + " | " + this.phrases.get(position).getEnglish());
        playFrom(position, this.phrases);
    }

    @Override
    public void onFlashcardClick(View view, int position) {
        Timber.d("-------Flashcard Click ----------");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt gives 0 when the key is missing, so the list then opens at the first phrase.
        this.startIndex = getArguments().getInt("currentIndex");
        updateTitle(true, getArguments().getString("title"));

        this.phrases = this.database.getPhrasesByCategory(getArguments().getString("id"), getVoiceGender());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is itself the RecyclerView, so it is cast and returned as the whole
        // view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_presentation, container, false);
        // Horizontal and not reversed, so index 0 is the leftmost page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // These are the display's pixel sizes, not the container's.
        DisplayMetrics screen = getResources().getDisplayMetrics();
        WordGridAdapter adapter = new WordGridAdapter(getContext(), this.phrases, R.layout.item_presentation,
                screen.widthPixels, screen.heightPixels);
        // Page taps reach onItemClick, whose position indexes into phrases.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // After recreation the list restores its own position.
        if (savedInstanceState == null) {
            layoutManager.scrollToPosition(this.startIndex);
        }

        return recyclerView;
    }
}
