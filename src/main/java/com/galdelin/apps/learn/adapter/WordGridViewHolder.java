/*
 * Holds the views of one grid cell, looked up by id once when the holder is built. WordGridAdapter
 * can then set text, visibility, icons and click handlers on each bind without searching the view
 * tree again. Any id missing from the inflated layout leaves its field null.
 */
package com.galdelin.apps.learn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.japanesepro.R;

public class WordGridViewHolder extends RecyclerView.ViewHolder {

    public TextView nativeText;
    public TextView phoneticText;
    public TextView tipsText;
    public TextView englishText;

    public RelativeLayout favouriteButton;
    public RelativeLayout flashcardButton;

    public ImageView expandIcon;
    public ImageView tipsIcon;

    public ImageView favouriteIcon;
    public ImageView flashcardIcon;

    public View contentView;

    public WordGridViewHolder(View itemView) {
        super(itemView);

        nativeText = itemView.findViewById(R.id.textview_native);
        phoneticText = itemView.findViewById(R.id.textview_phonetic);
        tipsText = itemView.findViewById(R.id.textview_tips);
        englishText = itemView.findViewById(R.id.textview_english);

        expandIcon = itemView.findViewById(R.id.imageview_expand);
        tipsIcon = itemView.findViewById(R.id.imageview_tips);

        // The buttons are the tap targets. The icons inside them show the current flag and are
        // swapped by the adapter.
        flashcardButton = itemView.findViewById(R.id.button_flashcard);
        favouriteButton = itemView.findViewById(R.id.button_favourite);
        flashcardIcon = itemView.findViewById(R.id.imageview_flashcard);
        favouriteIcon = itemView.findViewById(R.id.imageview_favourite);

        // The area whose taps the adapter reports as item clicks.
        contentView = itemView.findViewById(R.id.view);
    }
}
