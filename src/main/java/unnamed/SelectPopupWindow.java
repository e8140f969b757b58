/*
 * A PopupWindow holding a ListView, where each row shows the item's toString through ArrayAdapter;
 * show posts the drop-down on the anchor after a delay.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Drops a list of items below an anchor; a tap hands the item to the listener and closes it.
 */
public class SelectPopupWindow<T> extends PopupWindow {

    public interface OnSelectListener<T> {
        void onSelect(T item);
    }

    public SelectPopupWindow(Activity activity, final List<T> items, final OnSelectListener<T> listener) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing first means the listener already sees the popup dismissed when it runs.
                dismiss();
                listener.onSelect(items.get(position));
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the list take key input, so Back dismisses the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Runs on the anchor's thread after delay milliseconds; x and y offset the drop-down from the
     * anchor, and a delay of 0 still waits for the next pass of the message queue.
     */
    public void show(final View anchor, final int x, final int y, long delay) {
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAsDropDown(anchor, x, y);
            }
        }, delay);
    }
}
