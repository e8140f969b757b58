/*
 * Drives a paged, server-backed list. It finds the list view under a root, installs its own
 * adapter, requests pages through an ApiRequest and merges the results into one item list. A
 * Callback supplies keys, row binding, item extraction, the list header and click handling. Call
 * init (or setup, initList or bind) once, then refresh or loadFirstPage; later pages come from a
 * pull-up or from scrolling to the end. The offset, hasMore and loading fields keep one request in
 * flight and stop paging after the last page.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calnovan.client.bean.o2o.O2oListHeader;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListLoader<T, R> {

    /**
     * Each group is a chain of defaults ending in a no-op or null: keys end at hashCode, rows at
     * bindBook, items at getOrderList, the header at toHeader, clicks at openDetail, load start at
     * onPageChanged and results at callback. Overriding any link affects every name above it in
     * its chain.
     */
    public interface Callback<T, R> {
        default String getKey(T item) { return keyOf(item); }
        default String keyOf(T item) { return itemKey(item); }
        default String itemKey(T item) { return getItemKey(item); }
        default String getItemKey(T item) { return getItemId(item); }
        /**
         * Fallback key from hashCode: items with equal hashes collapse to one in the loader's
         * duplicate check, and a null item becomes the key "null".
         */
        default String getItemId(T item) { return item == null ? null : String.valueOf(item.hashCode()); }

        default void bindView(ViewFinder finder, T item, int position, View convertView, ViewGroup parent) { render(finder, item, position, convertView, parent); }
        default void render(ViewFinder finder, T item, int position, View convertView, ViewGroup parent) { renderItem(finder, item, position, convertView, parent); }
        default void renderItem(ViewFinder finder, T item, int position, View convertView, ViewGroup parent) { bindItem(finder, item, position, convertView, parent); }
        default void bindItem(ViewFinder finder, T item, int position, View convertView, ViewGroup parent) { bindBook(finder, item, position, convertView, parent); }
        default void bindBook(ViewFinder finder, T item, int position, View convertView, ViewGroup parent) { }

        default List<T> getItems(R result) { return items(result); }
        default List<T> items(R result) { return itemsOf(result); }
        default List<T> itemsOf(R result) { return toItemList(result); }
        default List<T> toItemList(R result) { return toBookList(result); }
        default List<T> toBookList(R result) { return getList(result); }
        default List<T> getList(R result) { return getOrderList(result); }
        /**
         * A null here adds no items and sets hasMore to false.
         */
        default List<T> getOrderList(R result) { return null; }

        default O2oListHeader getHeader(R result) { return header(result); }
        default O2oListHeader header(R result) { return headerOf(result); }
        default O2oListHeader headerOf(R result) { return toHeader(result); }
        /**
         * A null header also ends paging, since hasMore needs header.has_more.
         */
        default O2oListHeader toHeader(R result) { return null; }

        default void onItemClick(int position, T item) { handleItemClick(position, item); }
        default void handleItemClick(int position, T item) { onItemChanged(position, item); }
        default void onItemChanged(int position, T item) { openDetail(position, item); }
        default void openDetail(int position, T item) { }

        default void onLoad(int offset, int limit) { onLoadPage(offset, limit); }
        default void onLoadPage(int offset, int limit) { onLoadMore(offset, limit); }
        default void onLoadMore(int offset, int limit) { onPageRequest(offset, limit); }
        default void onPageRequest(int offset, int limit) { onLoadStart(offset, limit); }
        default void onLoadStart(int offset, int limit) { onPageChanged(offset, limit); }
        default void onPageChanged(int offset, int limit) { }

        default void onResult(String url, R result, ResponseStatus status) { onResponse(url, result, status); }
        default void onResponse(String url, R result, ResponseStatus status) { onLoaded(url, result, status); }
        default void onLoaded(String url, R result, ResponseStatus status) { onLoadResult(url, result, status); }
        default void onLoadResult(String url, R result, ResponseStatus status) { handleResponse(url, result, status); }
        default void handleResponse(String url, R result, ResponseStatus status) { callback(url, result, status); }
        default void callback(String url, R result, ResponseStatus status) { }
    }

    public interface Callbacks<T, R> extends Callback<T, R> {
    }

    public static final int PAGE_SIZE = 20;

    protected final Activity activity;
    protected final Fragment fragment;
    protected final int itemLayout;
    protected ApiRequest<R> request;
    protected final Callback<T, R> callback;
    /**
     * Either the pull-to-refresh wrapper or a plain AbsListView; absListView is the widget that
     * holds the adapter.
     */
    protected final View listView;
    protected final AbsListView absListView;
    protected final List<T> items = new ArrayList<T>();
    /**
     * Keys already in items, used to drop duplicates across pages; cleared with items when page
     * zero arrives.
     */
    private final Set<String> keys = new HashSet<String>();
    private final ItemsAdapter adapter = new ItemsAdapter();
    /**
     * Index of the next item to request, advanced by each received page's full size, duplicates
     * included.
     */
    private int offset;
    /**
     * When false, no offset or limit is sent, scrolling never loads more, and hasMore ends false
     * after the first result.
     */
    private boolean paged = true;
    private boolean hasMore = true;
    /**
     * True from sending a request until its callback runs; load returns early while it is set.
     */
    private boolean loading;
    private long expire = -1L;

    public ListLoader(Activity activity, Fragment fragment, View root, int itemLayout, ApiRequest<R> request,
                      Callback<T, R> callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.itemLayout = itemLayout;
        this.request = request;
        this.callback = callback;
        // A null root means the activity's content view is searched; if no list is found, both
        // fields end up null and init does nothing.
        this.listView = findList(root != null ? root : activity.findViewById(android.R.id.content));
        if (listView instanceof PullToRefreshAdapterViewBase) {
            absListView = (AbsListView) ((PullToRefreshAdapterViewBase<?>) listView).getRefreshableView();
        } else {
            absListView = (AbsListView) listView;
        }
    }

    /**
     * Depth-first search that checks a view before its children and returns the first
     * pull-to-refresh wrapper or AbsListView, else null.
     */
    private static View findList(View view) {
        if (view instanceof PullToRefreshAdapterViewBase || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void init() {
        if (absListView == null) {
            return;
        }
        absListView.setAdapter(adapter);
        absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows, so they are subtracted, and taps outside
                // 0..size-1 are ignored; e.g. one header and a tap at 3 reports item 2.
                int index = position - (absListView instanceof ListView ? ((ListView) absListView).getHeaderViewsCount() : 0);
                if (index >= 0 && index < items.size()) {
                    callback.onItemClick(index, items.get(index));
                }
            }
        });
        if (listView instanceof PullToRefreshAdapterViewBase) {
            PullToRefreshAdapterViewBase<?> pull = (PullToRefreshAdapterViewBase<?>) listView;
            // Pull-down restarts from offset 0; pull-up fetches the next page.
            pull.setMode(PullToRefreshBase.Mode.BOTH);
            pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    refresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    load();
                }
            });
        } else {
            absListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    // Loads once the last row shows: e.g. first 15 plus visible 5 reaches total
                    // 20. An empty list never triggers this, so the first page needs refresh or
                    // loadFirstPage.
                    if (total > 0 && first + visible >= total && hasMore && paged && !loading) {
                        load();
                    }
                }
            });
        }
    }

    public void setup() {
        init();
    }

    public void initList() {
        init();
    }

    public void setRequest(ApiRequest<R> request) {
        this.request = request;
    }

    public void bind() {
        init();
    }

    /**
     * A negative value turns paging off and starts at 0; e.g. -1 gives offset 0 with paged false,
     * while 40 starts the next load at item 40.
     */
    public void setOffset(int offset) {
        this.offset = Math.max(offset, 0);
        this.paged = offset >= 0;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void loadFirstPage() {
        offset = 0;
        hasMore = true;
        load();
    }

    public void loadData() {
        load();
    }

    public void reload() {
        refresh();
    }

    /**
     * Starts over at 0; the current items stay until the first page arrives and clears them.
     */
    public void refresh() {
        offset = 0;
        hasMore = true;
        load();
    }

    public void load() {
        // Skips when there is no request, one is in flight, or paging has ended past page one, but
        // still closes the refresh spinner. At offset 0 the load goes ahead even after hasMore
        // turned false.
        if (request == null || loading || (!hasMore && offset > 0)) {
            completeRefresh();
            return;
        }
        loading = true;
        // Captured so the reply knows which page it answers.
        final int start = offset;
        if (paged) {
            request.param("offset", start).param("limit", PAGE_SIZE);
        }
        callback.onLoad(start, PAGE_SIZE);
        request.setCallback(new ResponseCallback<R>() {
            @Override
            public void callback(String url, R result, ResponseStatus status) {
                // Cleared before any check, so a failed or empty reply still allows the next load.
                loading = false;
                completeRefresh();
                callback.onResult(url, result, status);
                // Only a 200 status with a result changes the list; otherwise items, offset and
                // hasMore stay as they were.
                if (status.getCode() != 200 || result == null) {
                    return;
                }
                if (start == 0) {
                    items.clear();
                    keys.clear();
                }
                List<T> page = callback.getItems(result);
                if (page != null) {
                    for (T item : page) {
                        // A repeated key makes add return false, so the item is skipped but still
                        // counts toward the offset.
                        if (keys.add(String.valueOf(callback.getKey(item)))) {
                            items.add(item);
                        }
                    }
                    offset = start + page.size();
                }
                O2oListHeader header = callback.getHeader(result);
                // An empty page ends paging even when has_more is true.
                hasMore = paged && header != null && header.has_more && page != null && !page.isEmpty();
                adapter.notifyDataSetChanged();
                onDataLoaded(result);
            }
        });
        request.execute(new ViewFinder(activity), expire);
    }

    /**
     * Posted to the list view so the wrapper ends its refresh state on the UI thread after the
     * current call returns.
     */
    private void completeRefresh() {
        if (listView instanceof PullToRefreshBase) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    ((PullToRefreshBase<?>) listView).onRefreshComplete();
                }
            });
        }
    }

    public void onDataLoaded(R result) {
        onResponse(result);
    }

    public void onResponse(R result) {
    }

    public List<T> getItems() {
        return items;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the loader's items live, so it must be notified after each change, as load does.
     */
    private class ItemsAdapter extends BaseAdapter {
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
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(itemLayout, parent, false);
            }
            callback.bindView(new ViewFinder(convertView), items.get(position), position, convertView, parent);
            return convertView;
        }
    }
}
