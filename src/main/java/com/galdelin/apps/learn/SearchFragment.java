/*
 * Runs a new database search on every text change and shows the results in the list. search
 * replaces the phrases field and installs a fresh adapter that reports to this fragment, so tap
 * positions index into the latest results when they are passed to playFrom. The list starts out
 * empty, before anything is typed.
 */
package com.galdelin.apps.learn;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.adapter.WordListAdapter;
import com.galdelin.apps.learn.adapter.WordListListener;
import com.galdelin.apps.learn.japanesepro.R;
import com.galdelin.apps.learn.model.Phrase;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Lists the phrases whose English text contains what is typed; tapping a row plays it.
 */
public class SearchFragment extends PlaybackFragment implements WordListListener {
    /**
     * Starts empty, so the first adapter has no rows until a search runs.
     */
    private List<Phrase> phrases = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Only afterTextChanged acts; each edit, including a deletion, runs a full search.
     */
    private TextWatcher queryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            search(s.toString());
        }
    };

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    private void search(String query) {
        // Replaces the list with new database results rather than filtering the old list.
        this.phrases = this.database.searchPhrases(query, getVoiceGender());
        Timber.d("search: " + query + " | " + this.phrases.size());
        // A new adapter is built for each query instead of updating the old one, and this fragment
        // is set as its listener.
        WordListAdapter adapter = new WordListAdapter(getContext(), this.phrases, R.layout.item_phrase);
        adapter.setListener(this);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onHeaderClick(View view, int position) {
        playFrom(position, this.phrases);
    }

    @Override
    public void onBodyClick(View view, int position) {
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
        updateTitle(true, getString(R.string.action_search));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This first adapter is given no listener.
        this.recyclerView.setAdapter(new WordListAdapter(getContext(), this.phrases, R.layout.item_phrase));

        EditText queryText = view.findViewById(R.id.edittext_search);
        // Attached after recyclerView is set, because search writes to it.
        queryText.addTextChangedListener(this.queryWatcher);

        return view;
    }
}
