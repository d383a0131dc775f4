/*
 * Binds a list of phrases to editable rows that can be reordered by dragging and dismissed,
 * keeping the favorite records in PhraseDatabase in step with each change. The list handed to the
 * constructor is the one that removals and swaps change, so the caller sees the same changes.
 * Header taps, body taps and drag starts go out through listeners set after construction, while a
 * long press toggles a favorite directly. The gender and text size settings are read again on
 * every bind.
 */
package com.galdelin.apps.learn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.data.AppSettings;
import com.galdelin.apps.learn.data.FavoritesManager;
import com.galdelin.apps.learn.data.PhraseDatabase;
import com.galdelin.apps.learn.model.Phrase;
import timber.log.Timber;

import java.util.Collections;
import java.util.List;

public class EditablePhraseAdapter extends RecyclerView.Adapter<EditablePhraseHolder>
        implements ItemMoveListener {

    /**
     * Used to open PhraseDatabase, read AppSettings and toggle favorites for as long as the
     * adapter lives.
     */
    private Context context;
    /**
     * Held by reference, not copied: onItemDismiss removes entries from this same list and
     * onItemMove swaps them, and positions in it are the adapter positions.
     */
    private final List<Phrase> phrases;
    /**
     * Layout inflated for every row; it must contain every id that EditablePhraseHolder looks up.
     */
    private final int layoutId;
    /**
     * Both listeners may be null; each callback that uses one checks it first.
     */
    private WordListListener actionListener;
    private DragStartListener dragListener;

    public EditablePhraseAdapter(Context appContext, List<Phrase> phraseList, int itemLayoutId) {
        super();
        context = appContext;
        phrases = phraseList;
        layoutId = itemLayoutId;
    }

    @Override
    public void onItemDismiss(int position) {
        Timber.d("remove-->(" + position + ") total " + phrases.size());
        PhraseDatabase db = new PhraseDatabase(context);
        // The favorite flag is cleared in the database before the entry is removed, because the id
        // is read from the list by position.
        db.setFavorite(phrases.get(position).getId(), 0);
        db.close();
        // Removing the entry and notifying keeps the list and the RecyclerView in step; every
        // later entry shifts down one position.
        phrases.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Timber.d("move-->" + phrases.get(fromPosition).getEnglish()
                + " from " + fromPosition + " to " + toPosition);
        // Update database
        PhraseDatabase db = new PhraseDatabase(context);
        // Weights are exchanged: for a move from 2 to 3, the phrase at 2 gets weight 3 and the one
        // at 3 gets weight 2. Both ids are read before the swap below, so these steps must come
        // first.
        db.updateFavoriteWeight(phrases.get(fromPosition).getId(), toPosition);
        db.updateFavoriteWeight(phrases.get(toPosition).getId(), fromPosition);
        db.close();

        // The list swap mirrors the weight exchange, so list order and stored weights agree for
        // the two entries.
        Collections.swap(phrases, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Returning true reports the move as accepted.
        return true;
    }

    @Override
    public void onBindViewHolder(final EditablePhraseHolder holder, final int position) {
        // Final so that the long-press handler toggles the phrase this row shows now.
        final Phrase phrase = phrases.get(position);

        holder.englishText.setText(phrase.getEnglish());

        // Any gender value other than "male" (ignoring case) selects the female texts.
        if (AppSettings.getGender(context).equalsIgnoreCase("male")) {
            holder.nativeText.setText(phrase.getNativeMale());
            holder.phoneticText.setText(phrase.getPhoneticMale());
            holder.tipsText.setText(phrase.getTipsMale());
            // A field that is null or empty hides its view. Both states are set on every bind
            // because recycled holders keep their last visibility.
            if (phrase.getNativeMale() != null && !phrase.getNativeMale().equalsIgnoreCase("")) {
                holder.nativeText.setVisibility(View.VISIBLE);
            }
            else {
                holder.nativeText.setVisibility(View.GONE);
            }
            if (phrase.getPhoneticMale() != null && !phrase.getPhoneticMale().equalsIgnoreCase("")) {
                holder.phoneticText.setVisibility(View.VISIBLE);
            }
            else {
                holder.phoneticText.setVisibility(View.GONE);
            }
            // The tips icon and the tips text appear and hide together.
            if (phrase.getTipsMale() != null && !phrase.getTipsMale().equalsIgnoreCase("")) {
                holder.tipsIcon.setVisibility(View.VISIBLE);
                holder.tipsText.setVisibility(View.VISIBLE);
            }
            else {
                holder.tipsIcon.setVisibility(View.GONE);
                holder.tipsText.setVisibility(View.GONE);
            }
        }
        else {
            // Same rules as the male branch, applied to the female fields.
            holder.nativeText.setText(phrase.getNativeFemale());
            holder.phoneticText.setText(phrase.getPhoneticFemale());
            holder.tipsText.setText(phrase.getTipsFemale());
            if (phrase.getNativeFemale() != null && !phrase.getNativeFemale().equalsIgnoreCase("")) {
                holder.nativeText.setVisibility(View.VISIBLE);
            }
            else {
                holder.nativeText.setVisibility(View.GONE);
            }
            if (phrase.getPhoneticFemale() != null && !phrase.getPhoneticFemale().equalsIgnoreCase("")) {
                holder.phoneticText.setVisibility(View.VISIBLE);
            }
            else {
                holder.phoneticText.setVisibility(View.GONE);
            }
            if (phrase.getTipsFemale() != null && !phrase.getTipsFemale().equalsIgnoreCase("")) {
                holder.tipsIcon.setVisibility(View.VISIBLE);
                holder.tipsText.setVisibility(View.VISIBLE);
            }
            else {
                holder.tipsIcon.setVisibility(View.GONE);
                holder.tipsText.setVisibility(View.GONE);
            }
        }

        // Set text size from settings
        int textSize = AppSettings.getTextSize(context);
        // Sizes are in sp. With a setting of 18, the native and phonetic lines are 16 and the tips
        // line is 14.
        holder.englishText.setTextSize(textSize);
        holder.nativeText.setTextSize(textSize - 2);
        holder.phoneticText.setTextSize(textSize - 2);
        holder.tipsText.setTextSize(textSize - 4);

        // Moves and removals do not rebind the other rows, so clicks report the holder's current
        // position rather than the one at bind time.
        holder.headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onHeaderClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.bodyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onBodyClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.bodyView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Toggle favorites
                FavoritesManager.toggleFavorite(context, phrase);
                // Consumed, so the tap's click does not follow on release.
                return true;
            }

        });

        // Drag to change order
        holder.moveIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch of a gesture starts a drag; returning false leaves the
                // event unconsumed.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    if (dragListener != null) {
                        dragListener.onStartDrag(holder);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public EditablePhraseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new EditablePhraseHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return phrases.size();
    }

    /**
     * Read at touch time, so it can be set after rows are bound; while it is null, the handle
     * starts no drag.
     */
    public void setDragListener(DragStartListener listener) {
        dragListener = listener;
    }

    /**
     * Read at click time, so it can be set after rows are bound; while it is null, taps do
     * nothing.
     */
    public void setActionListener(WordListListener listener) {
        actionListener = listener;
    }
}
