package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

public class FamilyAdapter extends ArrayAdapter<String> {

    public FamilyAdapter(Context context, String[] names) {
        super(context, android.R.layout.simple_list_item_1, names);
    }
}
