/*
 * Generic adapter that keeps its own item list and draws each row by inflating one layout and
 * handing it to an ItemRenderer. setItems replaces the list and addItems appends to it. Both
 * notify the attached view, but only setItems and clear reset the last-page flag. Items are
 * located by the renderer's getKey chain, which lets refreshItem rebind one visible row without
 * notifying the whole list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final AbsListView listView;
    protected final int layout;
    protected final ItemRenderer<T> renderer;
    /**
     * setItems and addItems copy elements into this list, so later changes to the caller's list
     * are not seen, while getItems hands out this live list.
     */
    protected final ArrayList<T> items = new ArrayList<T>();
    /**
     * Set only by setLastPage and cleared by setItems and clear; addItems leaves it unchanged.
     */
    private boolean lastPage;

    public ItemAdapter(Context context, AbsListView listView, int layout, ItemRenderer<T> renderer) {
        this.context = context;
        this.listView = listView;
        this.layout = layout;
        this.renderer = renderer;
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        lastPage = false;
        notifyDataSetChanged();
    }

    public void setData(List<T> list) {
        setItems(list);
    }

    public void addItems(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        lastPage = false;
        notifyDataSetChanged();
    }

    public void clearItems() {
        clear();
    }

    /** Called just before the tapped item is read: it keeps the items, as handleItemClick does. */
    public void reset() {
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage() {
        lastPage = true;
    }

    public void handleItemClick() {
    }

    /**
     * Linear scan against the renderer's key for each item; a null key never matches, the first
     * match wins when keys repeat, and no match gives -1.
     */
    public int indexOfKey(String key) {
        for (int i = 0; i < items.size(); i++) {
            if (key != null && key.equals(renderer.getKey(items.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    public int indexOf(String key) {
        return indexOfKey(key);
    }

    /** Redraws the row of the item with this key if it is on screen. */
    public void refreshItem(String key) {
        refreshItem(indexOfKey(key));
    }

    public void refreshItem(int position) {
        // A -1 from indexOfKey or a missing list view leaves nothing to redraw.
        if (position < 0 || listView == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        // ListView header rows take child slots before adapter rows; e.g. position 5, one header
        // and first visible 3 gives child 5 + 1 - 3 = 3.
        int offset = listView instanceof android.widget.ListView
                ? ((android.widget.ListView) listView).getHeaderViewsCount() : 0;
        View row = listView.getChildAt(position + offset - first);
        // getChildAt gives null for rows scrolled off screen; getView then rebinds the existing
        // row view instead of inflating a new one.
        if (row != null) {
            getView(position, row, listView);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled row is given; recycled rows are rebound in full by the
        // renderer.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        renderer.render(new ViewFinder(convertView), getItem(position), position, convertView, parent);
        return convertView;
    }
}
