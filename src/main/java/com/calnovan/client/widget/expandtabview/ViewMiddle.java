/*
 * Single-column picker that lists the given strings and reports the tapped row's index and text to
 * an optional listener.
 */
package com.calnovan.client.widget.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ViewMiddle extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(int position, String showText);
    }

    private OnSelectListener onSelectListener;

    public ViewMiddle(Context context, final String[] items) {
        super(context);
        setBackgroundColor(Color.WHITE);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener reads the same array the adapter shows, so position indexes it
                // directly.
                if (onSelectListener != null) onSelectListener.onSelect(position, items[position]);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }
}
