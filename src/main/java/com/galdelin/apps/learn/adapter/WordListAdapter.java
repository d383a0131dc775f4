/*
 * Shows phrases as list rows with English text, the gender-specific native, phonetic and tips
 * texts, and favourite and flashcard toggle buttons. Text sizes come from AppSettings on each
 * bind. The constructor caches favourite and flashcard ids from PhraseDatabase. A toggle picks its
 * action from that cache, writes the new flag, swaps the icon, and then re-reads the list. Header
 * and body taps, and flashcard taps on a phrase already in flashcards, go to an optional
 * WordListListener. A long press on the header or the body hands the phrase to FavoritesManager.
 */
package com.galdelin.apps.learn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.data.AppSettings;
import com.galdelin.apps.learn.data.FavoritesManager;
import com.galdelin.apps.learn.data.PhraseDatabase;
import com.galdelin.apps.learn.japanesepro.R;
import com.galdelin.apps.learn.model.Phrase;

import java.util.List;

import timber.log.Timber;

public class WordListAdapter extends RecyclerView.Adapter<WordViewHolder> {

    private Context context;
    private List<Phrase> items;
    private WordListListener listener;
    private int layoutId;

    /**
     * Cached ids of favourite and flashcard phrases; a null list is treated as having no ids.
     */
    private List<Integer> favouriteIds;
    private List<Integer> flashcardIds;

    /**
     * Both id lists are read before any bind, each through its own short-lived database
     * connection, so the first icons match the stored flags.
     */
    public WordListAdapter(Context context, List<Phrase> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;

        loadFavourites();
        loadFlashcards();
    }

    private void loadFavourites(){
        PhraseDatabase database = new PhraseDatabase(context);
        favouriteIds = database.getFavoritePhraseIds();
        database.close();
    }

    private void loadFlashcards(){
        PhraseDatabase database = new PhraseDatabase(context);
        flashcardIds = database.getFlashcardPhraseIds();
        database.close();
    }

    /**
     * Sets the filled icon only when the id is in the cached list.
     */
    private void updateFavouriteIcon(int id,ImageView imageView){
        if (favouriteIds!=null && favouriteIds.contains(id)){
            setFavouriteIcon(imageView,true);
        } else {
            setFavouriteIcon(imageView,false);
        }
    }

    private void updateFlashcardIcon(int id,ImageView imageView){
        if (flashcardIds!=null && flashcardIds.contains(id)){
            setFlashcardIcon(imageView,true);
        } else {
            setFlashcardIcon(imageView,false);
        }
    }

    /**
     * The cached list decides the action: if id 42 is cached, setFavorite(42, 0) is written and
     * the outline icon shown; otherwise setFavorite(42, 1) and the filled icon.
     */
    private void toggleFavourite(int id,ImageView imageView){
        PhraseDatabase database = new PhraseDatabase(context);

        if (favouriteIds!=null && favouriteIds.size()>0 && favouriteIds.contains(id)){
            Timber.d("--remove--"+id);
            database.setFavorite(id, 0);
            setFavouriteIcon(imageView,false);
        } else {
            Timber.d("--save--"+id);
            database.setFavorite(id, 1);
            setFavouriteIcon(imageView,true);
        }
        // Re-reading after the write keeps the cache in step; otherwise a second tap would repeat
        // the same write.
        favouriteIds = database.getFavoritePhraseIds();
        database.close();
    }

    private void setFavouriteIcon(ImageView imageView,boolean value){
        if (value) {
            imageView.setImageResource(R.drawable.ic_action_favorite);
        } else {
            imageView.setImageResource(R.drawable.ic_action_favorite_outline);
        }
    }

    /**
     * Works like toggleFavourite, using the flashcard flag and the flashcard ids.
     */
    private void toggleFlashcard(int id,ImageView imageView){
        PhraseDatabase database = new PhraseDatabase(context);

        if (flashcardIds!=null && flashcardIds.size()>0 && flashcardIds.contains(id)){
            Timber.d("--remove--"+id);
            database.setFlashcard(id, 0);
            setFlashcardIcon(imageView,false);
        } else {
            Timber.d("--save--"+id);
            database.setFlashcard(id, 1);
            setFlashcardIcon(imageView,true);
        }
        flashcardIds = database.getFlashcardPhraseIds();
        database.close();
    }

    /**
     * The icon shows what the next tap will do: remove when the phrase is a flashcard, add when it
     * is not.
     */
    private void setFlashcardIcon(ImageView imageView,boolean value){
        if (value) {
            imageView.setImageResource(R.drawable.ic_flashcard_remove);
        } else {
            imageView.setImageResource(R.drawable.ic_flashcard_add);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unlike the grid adapter, rows keep the layout parameters produced by inflating into the
        // parent.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);

        return new WordViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final WordViewHolder holder, final int position) {

        // The listeners below capture this bind-time position.
        final Phrase phrase = items.get(position);

        holder.englishText.setText(phrase.getEnglish());

        // The gender setting picks which set of texts is shown
        if (AppSettings.getGender(context).equalsIgnoreCase("male")) {
            // Any gender value other than "male" (case ignored) falls through to the female texts.
            holder.nativeText.setText(phrase.getNativeMale());
            holder.phoneticText.setText(phrase.getPhoneticMale());
            holder.tipsText.setText(phrase.getTipsMale());

            // Null or empty text is hidden with GONE, so it takes up no space in the row.
            if (phrase.getNativeMale() != null && !phrase.getNativeMale().equalsIgnoreCase("")) {
                holder.nativeText.setVisibility(View.VISIBLE);
            } else {
                holder.nativeText.setVisibility(View.GONE);
            }

            if (phrase.getPhoneticMale() != null && !phrase.getPhoneticMale().equalsIgnoreCase("")) {
                holder.phoneticText.setVisibility(View.VISIBLE);
            } else {
                holder.phoneticText.setVisibility(View.GONE);
            }

            // The tips icon and the tips text are shown or hidden together.
            if (phrase.getTipsMale() != null && !phrase.getTipsMale().equalsIgnoreCase("")) {
                holder.tipsIcon.setVisibility(View.VISIBLE);
                holder.tipsText.setVisibility(View.VISIBLE);
            } else {
                holder.tipsIcon.setVisibility(View.GONE);
                holder.tipsText.setVisibility(View.GONE);
            }
        } else {
            holder.nativeText.setText(phrase.getNativeFemale());
            holder.phoneticText.setText(phrase.getPhoneticFemale());
            holder.tipsText.setText(phrase.getTipsFemale());

            if (phrase.getNativeFemale() != null && !phrase.getNativeFemale().equalsIgnoreCase("")) {
                holder.nativeText.setVisibility(View.VISIBLE);
            } else {
                holder.nativeText.setVisibility(View.GONE);
            }

            if (phrase.getPhoneticFemale() != null && !phrase.getPhoneticFemale().equalsIgnoreCase("")) {
                holder.phoneticText.setVisibility(View.VISIBLE);
            } else {
                holder.phoneticText.setVisibility(View.GONE);
            }

            if (phrase.getTipsFemale() != null && !phrase.getTipsFemale().equalsIgnoreCase("")) {
                holder.tipsIcon.setVisibility(View.VISIBLE);
                holder.tipsText.setVisibility(View.VISIBLE);
            } else {
                holder.tipsIcon.setVisibility(View.GONE);
                holder.tipsText.setVisibility(View.GONE);
            }
        }

        // A single-argument setTextSize uses scaled pixels. A setting of 18 gives English 18,
        // native and phonetic 16, and tips 14.
        int textSize = AppSettings.getTextSize(context);

        holder.englishText.setTextSize(textSize);
        holder.nativeText.setTextSize(textSize-2);
        holder.phoneticText.setTextSize(textSize-2);
        holder.tipsText.setTextSize(textSize-4);

        // Icons are reset on every bind because a recycled holder may still show another phrase's
        // state.
        updateFavouriteIcon(phrase.getId(), holder.favouriteIcon);
        updateFlashcardIcon(phrase.getId(), holder.flashcardIcon);

        // Each bind replaces the holder's earlier listeners, so the taps act on the phrase bound
        // now.
        holder.favouriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            toggleFavourite(phrase.getId(), holder.favouriteIcon);
            }
        });

        holder.flashcardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            // This check runs before toggleFlashcard changes the cache, so the listener hears only
            // taps that remove an existing flashcard.
            if (flashcardIds!=null && flashcardIds.size()>0 &&
                    flashcardIds.contains(phrase.getId())){

                if (listener!=null){
                    listener.onFlashcardClick(view, position);
                }
            }
            toggleFlashcard(phrase.getId(), holder.flashcardIcon);
            }
        });

        // Header and body taps are reported separately, so the listener can respond to each part
        // differently.
        holder.header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onHeaderClick(view, position);
                }
            }
        });
        // A long press skips the listener and passes the phrase itself to FavoritesManager.
        holder.header.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                FavoritesManager.handleLongPress(context, phrase);
                // Consumed, so the tap's click does not follow on release.
                return true;
            }
        });
        holder.body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onBodyClick(view, position);
                }
            }
        });
        // Same long-press handling as the header, and likewise consumed so no click follows.
        holder.body.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                FavoritesManager.handleLongPress(context, phrase);
                return true;
            }
        });

    }

    /**
     * Until a listener is set, or when it is null, header, body and flashcard callbacks are
     * ignored.
     */
    public void setListener(WordListListener listener){
        this.listener = listener;
    }
}
