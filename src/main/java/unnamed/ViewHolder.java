/*
 * Caches a list row's child views. get reuses the holder stored as the recycled row's tag, or
 * inflates a new row that tags itself, and findView remembers each child it looks up by id.
 */
package unnamed;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;

    private ViewHolder(int layoutId, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Storing the holder as the tag is what lets get find it again when the row is recycled.
        convertView.setTag(this);
    }

    /** The holder of the recycled row, or a new row inflated from the layout. */
    public static ViewHolder get(int position, int layoutId, View convertView, ViewGroup parent) {
        // A recycled view tagged with anything else, such as a row from another adapter, is
        // ignored and a fresh row is inflated.
        ViewHolder holder = convertView != null && convertView.getTag() instanceof ViewHolder
                ? (ViewHolder) convertView.getTag() : new ViewHolder(layoutId, parent);
        // Set on every call, because a reused holder may now show a different position.
        holder.position = position;
        return holder;
    }

    public static ViewHolder obtain(int position, int layoutId, View convertView, ViewGroup parent) {
        return get(position, layoutId, convertView, parent);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Each id is searched once per row. The cast is unchecked, so asking for the wrong type
        // throws ClassCastException where the result is used.
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T getView(int id) {
        return findView(id);
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }
}
