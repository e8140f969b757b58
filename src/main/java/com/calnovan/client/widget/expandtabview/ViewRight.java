/*
 * Two-column filter picker: the left list shows filter groups and the right list shows the choices
 * of the tapped group. The rent tables are used when the hosting context is a RentHouseActivity,
 * and the sale tables for any other context. Tapping a choice reports the group index, the choice
 * index and a display text to the listener. group remembers the last group tapped, so the choice
 * click knows which row of the table to read.
 */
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

    /**
     * Row i of the choice table belongs to group i, and every row starts with the "any" choice at
     * index 0.
     */
    private static final String[] RENT_GROUPS = {"户型", "楼层", "方式"};
    private static final String[][] RENT_CHOICES = {
            {"不限", "一室", "二室", "三室", "四室", "五室及以上"},
            {"不限", "低楼层", "中楼层", "高楼层"},
            {"不限", "整租", "合租"}
    };
    /** The second-hand list sends its groups as room, area band (HouseDictionary's bounds) and sort. */
    private static final String[] SALE_GROUPS = {"户型", "面积", "排序"};
    /**
     * The room row is the same array as in the rent table.
     */
    private static final String[][] SALE_CHOICES = {
            RENT_CHOICES[0],
            {"不限", "50㎡以下", "50-70㎡", "70-90㎡", "90-110㎡", "110-130㎡", "130-150㎡", "150-200㎡", "200㎡以上"},
            {"不限", "总价从低到高", "总价从高到低", "面积从小到大", "面积从大到小"}
    };

    private final String[] groups;
    private final String[][] choices;

    private OnSelectListener onSelectListener;
    private int group;

    public ViewRight(Context context) {
        super(context);
        // The table is chosen by the Context's class, so the rent tables are used only when the
        // view is built with that activity itself.
        boolean rent = context instanceof com.calnovan.client.view.apartment.RentHouseActivity;
        groups = rent ? RENT_GROUPS : SALE_GROUPS;
        choices = rent ? RENT_CHOICES : SALE_CHOICES;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        ListView groupList = new ListView(context);
        final ListView choiceList = new ListView(context);
        groupList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, groups));
        // The right list starts on group 0's choices, matching group's default of 0 before any
        // group is tapped.
        choiceList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, choices[0]));
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                group = position;
                choiceList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
                        choices[position]));
            }
        });
        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onSelectListener != null) {
                    // Choice 0 shows the group's name instead of "any"; in the rent tables, group
                    // 1 with position 2 shows "中楼层".
                    String text = position == 0 ? groups[group] : choices[group][position];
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
