/*
 * Gives RecyclerView item-touch listeners empty disallow-intercept and touch-event callbacks,
 * leaving onInterceptTouchEvent abstract for subclasses to implement.
 */
package com.arlib.floatingsearchview.util.adapter;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OnItemTouchListenerAdapter implements RecyclerView.OnItemTouchListener {

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // not implemented

    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // not implemented
    }
}
