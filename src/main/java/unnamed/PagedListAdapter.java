/*
 * ItemAdapter passed through with an unchanged constructor; it adds no behavior.
 */
package unnamed;

import android.content.Context;
import android.widget.AbsListView;

public class PagedListAdapter<T> extends ItemAdapter<T> {

    public PagedListAdapter(Context context, AbsListView listView, int layout, ItemRenderer<T> renderer) {
        super(context, listView, layout, renderer);
    }
}
