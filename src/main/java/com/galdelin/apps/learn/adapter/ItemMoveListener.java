/*
 * Callbacks an adapter implements to reorder or remove an entry by its adapter position.
 */
package com.galdelin.apps.learn.adapter;

public interface ItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
