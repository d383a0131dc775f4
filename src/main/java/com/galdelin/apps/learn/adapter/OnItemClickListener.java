/*
 * Reports a click on a list row, with the view and its adapter position.
 */
package com.galdelin.apps.learn.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
