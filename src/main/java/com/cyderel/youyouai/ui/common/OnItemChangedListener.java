/*
 * Receives each kind of change to a list: the positions involved and the affected items, with both
 * the old and the new item on update.
 */
package com.cyderel.youyouai.ui.common;

import java.util.List;

public interface OnItemChangedListener {
    void onItemAdded(int pos, Object item);

    void onItemRemoved(int pos, Object item);

    void onItemRemovedBatch(List items);

    void onItemSwapped(int fromPos, int toPos, Object item);

    void onItemUpdated(int pos, Object oldItem, Object newItem);
}
