/*
 * A list loader that runs the inherited init as soon as it is built, can run it again on request,
 * and exposes the expiry setter in chainable form.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class PagedListLoader<T, R> extends ListLoader<T, R> {

    public interface Callback<T, R> extends ListLoader.Callback<T, R> {
    }

    public interface Callbacks<T, R> extends Callback<T, R> {
    }

    public PagedListLoader(Activity activity, Fragment fragment, View root, int itemLayout, ApiRequest<R> request,
            ListLoader.Callback<T, R> callback) {
        super(activity, fragment, root, itemLayout, request, callback);
        init();
    }

    public void initList() {
        init();
    }

    /**
     * Returns this so the call can sit in a chain after the constructor.
     */
    public PagedListLoader<T, R> setCacheTime(long expire) {
        setExpire(expire);
        return this;
    }
}
