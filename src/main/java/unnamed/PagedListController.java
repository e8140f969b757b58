/*
 * Adapts the list loader's page callback: a paged-list callback gets onPageChanged forwarded to
 * onPageRequested, so implementers may override either one. The constructor passes everything
 * straight to the loader.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class PagedListController<T, R> extends ListLoader<T, R> {

    public interface Callback<T, R> extends ListLoader.Callback<T, R> {
        @Override
        default void onPageChanged(int offset, int limit) {
            onPageRequested(offset, limit);
        }

        /**
         * Empty by default, so a callback that overrides neither method ignores page changes.
         */
        default void onPageRequested(int offset, int limit) {
        }
    }

    public interface Callbacks<T, R> extends Callback<T, R> {
    }

    public PagedListController(Activity activity, Fragment fragment, View root, int itemLayout, ApiRequest<R> request,
            ListLoader.Callback<T, R> callback) {
        super(activity, fragment, root, itemLayout, request, callback);
    }
}
