/*
 * Lets rows be reordered by long-press drag and removed by swipe, passing each result to an
 * ItemMoveListener. A move is reported as source and target adapter positions, and a swipe as the
 * swiped row's position. Holders that implement ItemSelectionListener are told when a drag or
 * swipe starts and when it ends. Grid layouts get four-way drag with no swipe; any other layout
 * gets vertical drag and a horizontal swipe.
 */
package com.galdelin.apps.learn.adapter;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeMoveCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener listener;

    public SwipeMoveCallback(ItemMoveListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void clearView(RecyclerView listView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(listView, viewHolder);

        // onChildDraw lowers the alpha during a swipe, so it is put back to 1 here; otherwise a
        // recycled view could appear faded.
        viewHolder.itemView.setAlpha(1);

        if (viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
        if (view.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                    | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade the row out as it is swiped away
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            // With a width of 400 and dX of -100, alpha is 1 - 100/400 = 0.75, and it reaches 0 at
            // a full-width swipe.
            viewHolder.itemView.setAlpha(alpha);
            // super is not called for swipes, so the sideways offset has to be applied here
            // directly.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView view, RecyclerView.ViewHolder sourceHolder,
                          RecyclerView.ViewHolder targetHolder) {
        // Returning false blocks drops onto a holder of another view type, and the listener hears
        // nothing of it.
        if (sourceHolder.getItemViewType() != targetHolder.getItemViewType()) {
            return false;
        }

        // The listener is expected to reorder its data and notify the adapter, since returning
        // true tells ItemTouchHelper the move happened.
        listener.onItemMove(sourceHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        // In the idle state there may be no holder, and the end of an interaction is handled in
        // clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (holder instanceof ItemSelectionListener) {
                ((ItemSelectionListener) holder).onItemSelected();
            }
        }
        super.onSelectedChanged(holder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swiped row's current adapter position is passed on; removing it from the data is
        // left to the listener.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
