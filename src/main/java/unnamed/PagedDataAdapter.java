/*
 * ListLoader with no added behavior. Its Callback is a named subtype of ListLoader.Callback, so
 * callers can refer to it by this class's name.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class PagedDataAdapter<T, R> extends ListLoader<T, R> {

    public interface Callback<T, R> extends ListLoader.Callback<T, R> {
    }

    public PagedDataAdapter(Activity activity, Fragment fragment, View root, int itemLayout, ApiRequest<R> request,
            Callback<T, R> callback) {
        super(activity, fragment, root, itemLayout, request, callback);
    }
}
