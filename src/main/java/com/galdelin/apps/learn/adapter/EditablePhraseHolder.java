/*
 * Looks up the views of one editable phrase row once, in the constructor, so that
 * EditablePhraseAdapter can fill them and attach listeners on each bind without searching the
 * layout again. The selection callbacks only write debug log lines.
 */
package com.galdelin.apps.learn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.japanesepro.R;
import timber.log.Timber;

public class EditablePhraseHolder extends RecyclerView.ViewHolder
        implements ItemSelectionListener {

    /**
     * Public so the adapter can set text, size and visibility directly; each field is null if the
     * inflated layout lacks its id.
     */
    public TextView nativeText;
    public TextView phoneticText;
    public TextView tipsText;
    public TextView englishText;
    public ImageView moveIcon;
    public ImageView tipsIcon;
    public View headerView;
    public View bodyView;


    public EditablePhraseHolder(View itemView) {
        super(itemView);
        nativeText = itemView.findViewById(R.id.textview_native);
        phoneticText = itemView.findViewById(R.id.textview_phonetic);
        tipsText = itemView.findViewById(R.id.textview_tips);
        englishText = itemView.findViewById(R.id.textview_english);
        moveIcon = itemView.findViewById(R.id.imageview_move);
        tipsIcon = itemView.findViewById(R.id.imageview_tips);
        headerView = itemView.findViewById(R.id.header);
        bodyView = itemView.findViewById(R.id.body);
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
