package unnamed;

import android.content.Context;
import android.widget.AbsListView;

public class GridListAdapter<T> extends ItemAdapter<T> {

    public GridListAdapter(Context context, AbsListView listView, int layout, ItemRenderer<T> renderer) {
        super(context, listView, layout, renderer);
    }
}
