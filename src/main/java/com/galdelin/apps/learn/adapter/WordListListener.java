/*
 * Receives taps from a word list row, each with the row's position at bind time; WordListAdapter
 * calls onHeaderClick, onBodyClick and onFlashcardClick.
 */
package com.galdelin.apps.learn.adapter;

import android.view.View;
import android.widget.ImageView;

public interface WordListListener {
    void onHeaderClick(View view, int position);
    void onBodyClick(View view, int position);
    void onFavouriteClick(View view, ImageView imageView, int position);
    void onFlashcardClick(View view, int position);
    void onExpand(View view, int position);
    void onCollapse(View view, int position);
}
