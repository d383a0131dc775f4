/*
 * Lets a row ask its owner to start dragging a given view holder.
 */
package com.galdelin.apps.learn.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
