/*
 * Base for list adapters that keep their rows in a list of their own, copy callers' lists into it,
 * and notify the view after each change.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;

	/**
	 * Never null; callers' elements are copied in, so later changes to the caller's list do not
	 * reach the adapter.
	 */
	protected List<T> mList = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<T> list) {
		mList.clear();
		// A null list leaves the adapter empty but still notifies, so the view clears.
		addLists(list);
	}

	public void addLists(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addListsLast(List<T> list) {
		addLists(list);
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across changes.
		return position;
	}
}
