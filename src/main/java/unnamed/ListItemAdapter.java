/*
 * ItemAdapter subclass with the same constructor and no behavior of its own.
 */
package unnamed;

import android.content.Context;
import android.widget.AbsListView;

public class ListItemAdapter<T> extends ItemAdapter<T> {

    public ListItemAdapter(Context context, AbsListView listView, int layout, ItemRenderer<T> renderer) {
        super(context, listView, layout, renderer);
    }
}
