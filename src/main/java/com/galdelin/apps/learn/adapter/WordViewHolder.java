/*
 * Holds the views of one list row, looked up by id once when the holder is built. WordListAdapter
 * can then set text, visibility, text size, icons and click handlers on each bind without
 * searching the view tree again. Any id missing from the inflated layout leaves its field null.
 */
package com.galdelin.apps.learn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.japanesepro.R;

public class WordViewHolder extends RecyclerView.ViewHolder {

    public TextView nativeText;
    public TextView phoneticText;
    public TextView tipsText;
    public TextView englishText;

    /**
     * The buttons are the tap targets, and the icons inside them are swapped by the adapter.
     */
    public RelativeLayout favouriteButton;
    public RelativeLayout flashcardButton;

    public ImageView expandIcon;
    public ImageView tipsIcon;

    public ImageView favouriteIcon;
    public ImageView flashcardIcon;

    /**
     * Separate tap areas of the row; the adapter gives each its own click and long-press handlers.
     */
    public View header;
    public View body;

    public WordViewHolder(View itemView) {
        super(itemView);

        nativeText = itemView.findViewById(R.id.textview_native);
        phoneticText = itemView.findViewById(R.id.textview_phonetic);
        tipsText = itemView.findViewById(R.id.textview_tips);
        englishText = itemView.findViewById(R.id.textview_english);

        expandIcon = itemView.findViewById(R.id.imageview_expand);
        tipsIcon = itemView.findViewById(R.id.imageview_tips);

        flashcardButton = itemView.findViewById(R.id.button_flashcard);
        favouriteButton = itemView.findViewById(R.id.button_favourite);
        flashcardIcon = itemView.findViewById(R.id.imageview_flashcard);
        favouriteIcon = itemView.findViewById(R.id.imageview_favourite);

        header = itemView.findViewById(R.id.header);
        body = itemView.findViewById(R.id.body);
    }
}
