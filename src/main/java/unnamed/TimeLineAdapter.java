/*
 * Shows a list of time strings as one-line TextViews. The last entry is marked as the latest, in
 * orange with a filled dot, and all earlier ones are grey with a hollow dot.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TimeLineAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<String> times = new ArrayList<String>();

    public TimeLineAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setTimes(ArrayList<String> times) {
        // Keeps the caller's list itself, not a copy; null becomes an empty list so getCount never
        // fails.
        this.times = times == null ? new ArrayList<String>() : times;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<String> times) {
        setTimes(times);
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public String getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // Style is set on every bind because a reused view may come from another position.
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Example: with three times, only position 2 is the latest.
        boolean latest = position == times.size() - 1;
        view.setTextColor(latest ? Color.rgb(0xff, 0x66, 0x00) : Color.GRAY);
        view.setText((latest ? "● " : "○ ") + times.get(position));
        return view;
    }
}
