package unnamed;

import java.util.List;

public abstract class TypedListAdapter<T> extends BaseListAdapter2<T> {

    protected TypedListAdapter(List<T> items) {
        super(items);
    }
}
