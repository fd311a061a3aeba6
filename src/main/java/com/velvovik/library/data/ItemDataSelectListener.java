package com.velvovik.library.data;

/**
 * Receives the clicks of a selection list: the check box of an item, or the item itself.
 */
public interface ItemDataSelectListener {

    /**
     * position is the index of the item in the list that was clicked.
     */
    void onCheckOnSelected(boolean isCheck, int position);

    void onItemClick(int position);
}
