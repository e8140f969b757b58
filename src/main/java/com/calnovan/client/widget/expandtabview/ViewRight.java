package com.calnovan.client.widget.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ViewRight extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(int parentPostion, int childPostion, String showText);
    }

    private static final String[] GROUPS = {"户型", "楼层", "方式"};
    private static final String[][] CHOICES = {
            {"不限", "一室", "二室", "三室", "四室", "五室及以上"},
            {"不限", "低楼层", "中楼层", "高楼层"},
            {"不限", "整租", "合租"}
    };

    private OnSelectListener onSelectListener;
    private int group;

    public ViewRight(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        ListView groupList = new ListView(context);
        final ListView choiceList = new ListView(context);
        groupList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, GROUPS));
        choiceList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, CHOICES[0]));
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                group = position;
                choiceList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
                        CHOICES[position]));
            }
        });
        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onSelectListener != null) {
                    String text = position == 0 ? GROUPS[group] : CHOICES[group][position];
                    onSelectListener.onSelect(group, position, text);
                }
            }
        });
        addView(groupList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(choiceList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }
}
