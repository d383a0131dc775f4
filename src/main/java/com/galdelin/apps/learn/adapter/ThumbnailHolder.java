/*
 * Holds the title and thumbnail views of one category row and turns a tap anywhere on the row into
 * a click report with the row's position.
 */
package com.galdelin.apps.learn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.japanesepro.R;

/**
 * A simple view holder for a category thumbnail item.
 */
public class ThumbnailHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    ImageView thumbnailView;
    OnItemClickListener clickListener;

    public ThumbnailHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.textview_title);
        thumbnailView = itemView.findViewById(R.id.imageview_thumbnail);

        // The listener field and getAdapterPosition are both read at tap time, so a listener set
        // later is used and moved rows report their current position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }
}
