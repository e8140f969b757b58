/*
 * List adapter that shows plain strings as centered, padded TextViews. A tap on a row passes that
 * row's string to the subclass's onItemSelected. setData swaps in the list object it is given, or
 * an empty one for null, and refreshes the rows.
 */
package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class OptionAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<String> data = new ArrayList<String>();

    public OptionAdapter(Activity activity) {
        this.activity = activity;
    }

    public abstract void onItemSelected(String value);

    public void setData(ArrayList<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is already a TextView; otherwise it creates a new
        // one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        final String value = data.get(position);
        // 12 dp is converted to pixels for the current screen, for example 36 px at density 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(value);
        // The listener is set again on every bind, so a recycled row reports its current string
        // and not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(value);
            }
        });
        return view;
    }
}
