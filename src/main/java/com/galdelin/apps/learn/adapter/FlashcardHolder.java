/*
 * Holds the views of one flashcard row, looked up once in the constructor so that FlashcardAdapter
 * can fill the texts and wire the buttons on each bind. The buttons are RelativeLayout containers
 * that take click listeners. The selection callbacks only write debug log lines.
 */
package com.galdelin.apps.learn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.japanesepro.R;
import timber.log.Timber;

public class FlashcardHolder extends RecyclerView.ViewHolder
        implements ItemSelectionListener {

    /**
     * Each field is null if the inflated layout lacks its id.
     */
    public TextView nativeText;
    public TextView phoneticText;
    public TextView tipsText;
    public TextView englishText;
    public ImageView tipsIcon;
    public RelativeLayout flashcardButton;
    public ImageView flashcardIcon;
    public RelativeLayout shareButton;
    public RelativeLayout playButton;
    public RelativeLayout prevButton;
    public RelativeLayout nextButton;
    public RelativeLayout recordButton;
    /**
     * Handed to onFavouriteClick together with the position of its row.
     */
    public ImageView recordIcon;

    public FlashcardHolder(View itemView) {
        super(itemView);

        nativeText = itemView.findViewById(R.id.textview_native);
        phoneticText = itemView.findViewById(R.id.textview_phonetic);
        tipsText = itemView.findViewById(R.id.textview_tips);
        englishText = itemView.findViewById(R.id.textview_english);
        tipsIcon = itemView.findViewById(R.id.imageview_tips);
        flashcardButton = itemView.findViewById(R.id.button_flashcard);
        flashcardIcon = itemView.findViewById(R.id.imageview_flashcard);
        shareButton = itemView.findViewById(R.id.button_share);
        playButton = itemView.findViewById(R.id.button_play);
        prevButton = itemView.findViewById(R.id.button_prev);
        nextButton = itemView.findViewById(R.id.button_next);
        recordButton = itemView.findViewById(R.id.button_record);
        recordIcon = itemView.findViewById(R.id.imageview_record);
    }

    @Override
    public void onItemSelected() {
        Timber.d("-----item selected-----");
    }

    @Override
    public void onItemClear() {
        Timber.d("-----item clear-----");
    }
}
