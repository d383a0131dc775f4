/*
 * Callbacks a row's view holder implements for when it is selected and later cleared.
 */
package com.galdelin.apps.learn.adapter;

public interface ItemSelectionListener {
    void onItemSelected();
    void onItemClear();
}
