/*
 * Supplies count, item and id to a list widget from the shared list, with positions doubling as
 * ids.
 */
package com.calnovan.client.framework.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list kept by reference: changes to the caller's list show after
 * notifyDataSetChanged. Subclasses supply getView.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {
    private final List<T> items;

    public ItemAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem is never asked for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when items are inserted or removed.
        return position;
    }
}
