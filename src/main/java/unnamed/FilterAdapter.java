package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class FilterAdapter extends ArrayAdapter<String> {

    public FilterAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
