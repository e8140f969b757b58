/*
 * Shows a full-screen popup holding a list of strings. Row clicks go to the listener passed in,
 * and clicks that reach the root view close the popup.
 */
package com.calnovan.client.framework.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calnovan.client.R;
import com.calnovan.client.business.guard.adapter.PopMenuListAdapter;

import java.util.ArrayList;

/**
 * 弹出选择窗口（弹出一个listview，让用户选择)
 *
 */

public class SelectPopupWindow extends PopupWindow {
    private static final String TAG = "SelectPopupWindow";
    /**
     * The rows come from popArr through PopMenuListAdapter. The popup does not close itself when a
     * row is picked, so the listener must call dismiss if needed.
     */
    public SelectPopupWindow(Context context, ArrayList<String> popArr, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        View mMenuView = ((LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.poplistmenu, null);
        ListView popmenulist = (ListView) mMenuView.findViewById(R.id.popmenulist);
        popmenulist.setAdapter(new PopMenuListAdapter(context, popArr));
        popmenulist.setOnItemClickListener(onItemClickListener);
        this.setContentView(mMenuView);

        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_sale_message));
        //设置SelectPicPopupWindow弹出窗体外部可点击
        this.setOutsideTouchable(true);
        //设置SelectPicPopupWindow弹出窗体可获得焦点
        this.setFocusable(true);

        // This replaces the drawable set just above, so the popup ends up with a translucent black
        // background that dims the screen behind the list.
        ColorDrawable dw = new ColorDrawable(0x99000000);
        this.setBackgroundDrawable(dw);
        // Clicks on the root view, outside the list rows, close the popup.
        mMenuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
