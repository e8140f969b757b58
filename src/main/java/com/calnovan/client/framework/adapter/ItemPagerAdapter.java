/*
 * Builds every page afresh through getView, with no view recycling, adds it to the pager's
 * container, and removes it when the pager drops it. setItems swaps the list and notifies the
 * pager of the change.
 */
package com.calnovan.client.framework.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PagerAdapter over a list; each page is the view the subclass's getView builds.
 */
public abstract class ItemPagerAdapter<T> extends PagerAdapter {
    private List<T> items;

    public ItemPagerAdapter(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // convertView is always null here, so getView must build a new view each time.
        View view = getView(position, null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity matches because instantiateItem returns the page view itself as the page's key.
        return view == object;
    }
}
