/*
 * Receives cell taps and flashcard-removal taps from WordGridAdapter, each with the cell's
 * position at bind time.
 */
package com.galdelin.apps.learn.adapter;

import android.view.View;

public interface WordGridListener {
    void onItemClick(View view, int position);
    void onFlashcardClick(View view, int position);
}
