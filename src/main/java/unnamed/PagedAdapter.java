/*
 * ListLoader that exposes its request and can add a filter_id parameter to it. The filter id is
 * kept in a field and reapplied whenever a request is set, so every page sent carries it.
 * updateItem finds a loaded item by the callback's key and redraws after a change.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class PagedAdapter<T, R> extends ListLoader<T, R> {

    public interface DataSource<T, R> extends ListLoader.Callback<T, R> {
    }

    public interface ItemUpdater<T> {
        boolean update(T item);
    }

    private Long filterId;

    public PagedAdapter(Activity activity, Fragment fragment, View root, int itemLayout, ApiRequest<R> request,
            ListLoader.Callback<T, R> callback) {
        super(activity, fragment, root, itemLayout, request, callback);
    }

    public ApiRequest<R> getRequest() {
        return request;
    }

    /**
     * The filter id is added after the superclass stores the request. Until setFilterId is called,
     * requests go out unchanged.
     */
    @Override
    public void setRequest(ApiRequest<R> request) {
        super.setRequest(request);
        if (request != null && filterId != null) {
            request.param("filter_id", filterId);
        }
    }

    /** Sends this filter id with every page of the list. */
    public void setFilterId(long filterId) {
        this.filterId = filterId;
        // Resets the current request so that the new id is applied to it.
        setRequest(request);
    }

    /** Applies the change to the item with this key and redraws the list when it changed. */
    public void updateItem(String key, ItemUpdater<T> updater) {
        for (T item : items) {
            // A null key never matches. Only the first item whose updater returns true triggers a
            // redraw. Matching items whose updater returns false are skipped, and the search goes
            // on.
            if (key != null && key.equals(callback.getKey(item)) && updater.update(item)) {
                notifyDataSetChanged();
                return;
            }
        }
    }
}
