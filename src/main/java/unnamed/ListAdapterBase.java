/*
 * Abstract adapter that keeps the list and the counting, while subclasses draw rows in
 * getItemView. setItems stores the caller's list itself rather than a copy, and maps null to an
 * empty list so getCount never fails.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapterBase<T> extends BaseAdapter {

	protected final Context context;
	protected List<T> items = new ArrayList<T>();

	public ListAdapterBase(Context context) {
		this.context = context;
	}

	public void setItems(List<T> items) {
		this.items = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// The position is reduced modulo the size, so e.g. position 7 in a 5-item list reads item
		// 2; an empty list yields null.
		return items.isEmpty() ? null : items.get(position % items.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
