/*
 * Base list adapter that keeps its own list of typed items, answers count and lookups from it, and
 * calls notifyDataSetChanged after every change; subclasses supply getView, and the many get and
 * set names all lead to the same few methods.
 */
package unnamed;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class TypedListAdapter<T> extends BaseAdapter {

    private final List<T> items = new ArrayList<T>();

    /**
     * The items are copied, so later changes to the caller's list are not seen; null gives an
     * empty adapter.
     */
    protected TypedListAdapter(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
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
        // The id is the position, so ids shift when an earlier item is removed.
        return position;
    }

    public T getItemAt(int position) {
        return getItem(position);
    }

    public T getTypedItem(int position) {
        return getItem(position);
    }

    public T getEntity(int position) {
        return getItem(position);
    }

    public T getEntityAt(int position) {
        return getItem(position);
    }

    /**
     * Returns the live internal list; edits made through it skip notifyDataSetChanged, so the
     * caller must notify.
     */
    public List<T> getItems() {
        return items;
    }

    public List<T> getEntities() {
        return getItems();
    }

    /** Replaces the items (none for null) and redraws. */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void setEntities(List<T> newItems) {
        setItems(newItems);
    }

    /**
     * A null list adds nothing but still triggers a redraw.
     */
    public void addAll(List<T> moreItems) {
        if (moreItems != null) {
            items.addAll(moreItems);
        }
        notifyDataSetChanged();
    }

    /**
     * position must be in 0..getCount()-1, or the list throws IndexOutOfBoundsException; replace
     * has the same rule.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void replace(int position, T item) {
        items.set(position, item);
        notifyDataSetChanged();
    }
}
