/*
 * Turns a list of strings into plain TextViews for a popup menu's ListView. getCount sizes the
 * list, getView builds or reuses a centred, padded white row and sets its text, and getItem
 * returns the chosen string for a position. The list is held by reference, not copied.
 */
package com.calnovan.client.business.guard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnovan.client.framework.util.UIUtil;

import java.util.ArrayList;

/**
 * One centred line of text per choice of a SelectPopupWindow.
 */
public class PopMenuListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> items;

    public PopMenuListAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never asks getItem or getView for a
        // position.
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row this method built earlier, so the cast holds. Styling is applied
        // only when a new row is created; recycled rows already carry it.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // The 12dp padding is converted to pixels for the screen's density.
            int padding = UIUtil.dip2px(context, 12);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundColor(Color.WHITE);
        }
        textView.setText(items.get(position));
        return textView;
    }
}
