/*
 * Binds phrases to flashcard rows with flashcard, share, play, previous, next and record buttons,
 * and keeps the flashcard records in PhraseDatabase in step when rows are moved or dismissed.
 * Every button except share reports the row's position to a WordListListener. Share builds a text
 * message from the phrase and opens the system share chooser itself. The list passed in is changed
 * in place by dismiss and move, so the caller's list follows. The gender and text size settings
 * are read on every bind.
 */
package com.galdelin.apps.learn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.data.AppSettings;
import com.galdelin.apps.learn.data.PhraseDatabase;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.japanesepro.R;
import com.safedk.android.utils.Logger;
import timber.log.Timber;

import java.util.Collections;
import java.util.List;

public class FlashcardAdapter extends RecyclerView.Adapter<FlashcardHolder>
        implements ItemMoveListener {

    /**
     * Used for settings, strings, database access and starting the share chooser.
     */
    private Context context;
    /**
     * Shared with the caller and changed in place; its order is the display order.
     */
    private final List<Phrase> phrases;
    private final int layoutId;
    /**
     * May be null; every button except share checks it before calling.
     */
    private WordListListener actionListener;
    private DragStartListener dragListener;

    public FlashcardAdapter(Context appContext, List<Phrase> phraseList, int itemLayoutId) {
        super();
        this.context = appContext;
        this.phrases = phraseList;
        this.layoutId = itemLayoutId;
    }

    private void shareItem(int position) {
        // A position past the end of the list is dropped.
        if (position >= phrases.size()) {
            // Ignore positions no longer in the list
            return;
        }
        Phrase phrase = phrases.get(position);
        // The gender setting picks which three fields fill the last three slots, and String.format
        // writes a null field as the word null. For example, English text Hello with male fields
        // A, B and an empty tip gives "Hello in X business phrases is A B " with a trailing space,
        // where X is the app_name string.
        String message =
                AppSettings.getGender(context).equalsIgnoreCase("male") ?
                String.format(
                        "%s in %s business phrases is %s %s %s",
                        phrase.getEnglish(), context.getString(R.string.app_name),
                        phrase.getNativeMale(), phrase.getPhoneticMale(), phrase.getTipsMale()) :
                String.format(
                        "%s in %s business phrases is %s %s %s",
                        phrase.getEnglish(), context.getString(R.string.app_name),
                        phrase.getNativeFemale(), phrase.getPhoneticFemale(), phrase.getTipsFemale());

        // ACTION_SEND with text/plain offers the message to any app that accepts plain text; the
        // chooser is shown every time instead of using a stored default.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        safeStartActivity(context, Intent.createChooser(shareIntent, "Share"));
    }

    @Override
    public void onItemDismiss(int position) {
        Timber.d("remove-->(" + position + ") total " + phrases.size());
        PhraseDatabase db = new PhraseDatabase(context);
        // The flashcard flag is cleared by id before the entry leaves the list, since the id is
        // looked up by position.
        db.setFlashcard(phrases.get(position).getId(), 0);
        db.close();
        // From here on, later entries move up one position.
        phrases.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Timber.d("move-->" + phrases.get(fromPosition).getEnglish()
                + " from " + fromPosition + " to " + toPosition);
        // Update database
        PhraseDatabase db = new PhraseDatabase(context);
        // Weights are exchanged by position: moving 0 to 1 gives the first phrase weight 1 and the
        // second weight 0. Both ids are read before the swap, which is why the database steps come
        // first.
        db.updateFlashcardWeight(phrases.get(fromPosition).getId(), toPosition);
        db.updateFlashcardWeight(phrases.get(toPosition).getId(), fromPosition);
        db.close();

        Collections.swap(phrases, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Returning true tells the caller the move was accepted.
        return true;
    }

    @Override
    public void onBindViewHolder(final FlashcardHolder holder, final int position) {
        // No handler here captures this phrase; every button resolves its row by position at click
        // time.
        Phrase phrase = phrases.get(position);
        holder.englishText.setText(phrase.getEnglish());

        // A gender value other than "male" (ignoring case) selects the female fields.
        if (AppSettings.getGender(context).equalsIgnoreCase("male")) {
            holder.nativeText.setText(phrase.getNativeMale());
            holder.phoneticText.setText(phrase.getPhoneticMale());
            holder.tipsText.setText(phrase.getTipsMale());
            // Null or empty fields are hidden. Both states are set on every bind because recycled
            // holders keep their last visibility.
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
            // The tips icon follows the tips text.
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
            // Same visibility rules, applied to the female fields.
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
        holder.englishText.setTextSize(textSize);
        holder.nativeText.setTextSize(textSize - 2);
        holder.phoneticText.setTextSize(textSize - 2);
        holder.tipsText.setTextSize(textSize - 4);

        // Moves and removals do not rebind the other cards, so each button reports the holder's
        // current position rather than the one at bind time.
        holder.flashcardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onFlashcardClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share needs no listener check because the adapter handles it itself.
                shareItem(holder.getAdapterPosition());
            }
        });
        // Prev maps to onCollapse and next to onExpand.
        holder.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCollapse(v, holder.getAdapterPosition());
                }
            }
        });
        // Play is reported as a body click.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onBodyClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onExpand(v, holder.getAdapterPosition());
                }

            }
        });
        holder.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Passes this row's record icon view along with the position.
                    actionListener.onFavouriteClick(v, holder.recordIcon, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public FlashcardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(layoutId, parent, false);

        return new FlashcardHolder(itemView);
    }

    public void setDragListener(DragStartListener listener) {
        dragListener = listener;
    }

    @Override
    public int getItemCount() {
        return phrases.size();
    }

    public void setActionListener(WordListListener listener) {
        actionListener = listener;
    }

    // Logs the call before starting the activity; a null intent is ignored
    public static void safeStartActivity(Context context, Intent intent) {
        // The log line is written before the null check, so it appears even when nothing starts.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
