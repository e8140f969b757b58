/*
 * Template adapter: onCreateViewHolder chains createView into createViewHolder, and
 * onBindViewHolder tags the item view and then hands the whole list to showData. append, replace
 * and removeAll edit mItemDataList and then refresh every row with notifyDataSetChanged, so no
 * per-item animations run.
 */
package com.calnovan.client.business.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Subclasses build the item view and its holder and bind
 * one position in showData. Each item view carries its position as tag, for click listeners.
 */
public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolderBase> {
    /**
     * Starts as an empty list, so getItemCount returns 0 before the first append.
     */
    protected List<T> mItemDataList = new ArrayList<>();

    public abstract View createView(ViewGroup parent, int viewType);

    public abstract RecyclerViewHolderBase createViewHolder(View view);

    public abstract void showData(RecyclerViewHolderBase viewHolder, int position, List<T> mItemDataList);

    /**
     * Subclasses keep the listener themselves; this class only supplies the position tag a click
     * handler can read back from the view.
     */
    public abstract void setOnItemClickListener(OnRecyclerViewItemClickListener listener);

    @Override
    public RecyclerViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(createView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolderBase holder, int position) {
        // Set on every bind, and since every change notifies the whole data set, a recycled view
        // carries the position it currently shows.
        holder.itemView.setTag(position);
        showData(holder, position, mItemDataList);
    }

    @Override
    public int getItemCount() {
        return mItemDataList.size();
    }

    /**
     * Adds the items after those already shown.
     */
    public void append(List<T> items) {
        // A null list adds nothing, but the refresh below still runs.
        if (items != null) {
            mItemDataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows these items instead of the current ones.
     */
    public void replace(List<T> items) {
        // Because append ignores null, replace(null) leaves the list empty and still notifies
        // once.
        mItemDataList.clear();
        append(items);
    }

    public void removeAll() {
        mItemDataList.clear();
        notifyDataSetChanged();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
