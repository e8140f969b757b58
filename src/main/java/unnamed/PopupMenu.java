/*
 * A list shown in a popup window under an anchor: setItems fills the list, setItemHeight and
 * setWidth size it, and a tap closes the popup and goes through the protected onItemSelected hook,
 * which subclasses override to report their own item types.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopupMenu {

    public interface OnItemSelectListener {
        void onItemSelected(MenuItem menuItem);
    }

    protected final Activity activity;
    private final PopupWindow popup;
    private final ListView listView;
    /**
     * Starts empty so the click handler's label lookup has an array even before setItems.
     */
    private String[] items = new String[0];
    /**
     * WRAP_CONTENT is negative, so by default rows keep their natural height.
     */
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnItemSelectListener listener;

    public PopupMenu(Activity activity) {
        this.activity = activity;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                // The label comes from items, which setItems keeps equal to the adapter's array.
                onItemSelected(position, items[position]);
            }
        });
        // Width and height wrap content until setWidth sets a width.
        popup = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    protected void onItemSelected(int index, String text) {
        if (listener != null) {
            listener.onItemSelected(new MenuItem(index, text));
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(String[] items) {
        this.items = items;
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // itemHeight is read when each row is drawn, so setItemHeight affects rows drawn
                // after the call, even if setItems came first.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                if (itemHeight > 0) {
                    // The minimum height is reset first so a height below the theme's row minimum
                    // still applies.
                    view.setMinHeight(0);
                    view.setMinimumHeight(0);
                    view.setHeight(itemHeight);
                }
                return view;
            }
        });
    }

    /** Never narrower than the widest item set so far, so no label is clipped (callers ask for 30dp). */
    public void setWidth(int width) {
        // With no adapter yet the width is used as given, so setItems must come first for labels
        // to count. Example: asking for 30 when the widest label measures 120 gives 120.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            View item = listView.getAdapter().getView(i, null, listView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, item.getMeasuredWidth());
        }
        popup.setWidth(width);
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    public void showAsDropDown(View anchor) {
        popup.showAsDropDown(anchor);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
