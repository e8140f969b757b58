package unnamed;

import android.content.Context;
import android.widget.AbsListView;

public class GridAdapter<T> extends ItemAdapter<T> {

    public GridAdapter(Context context, AbsListView listView, int layout, ItemRenderer<T> renderer) {
        super(context, listView, layout, renderer);
    }
}
