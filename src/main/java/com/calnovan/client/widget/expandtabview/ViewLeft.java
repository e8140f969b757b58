/*
 * Two-column picker: the left list shows a leading "any" entry followed by the area names from the
 * map, and picking an area fills the right list with that area's county names. Picking a county,
 * or the leading entry, reports parent index, child index, shown text and id to the listener.
 * parents and children stay index-aligned, and parent remembers the last area tapped so the county
 * click can find its list.
 */
package com.calnovan.client.widget.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calnovan.client.bean.apartment.CityList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewLeft extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(int parentPostion, int childPostion, String showText, String id);
    }

    private static final String ANY = "不限";

    private final List<String> parents = new ArrayList<String>();
    private final List<ArrayList<CityList.City>> children = new ArrayList<ArrayList<CityList.City>>();
    private OnSelectListener onSelectListener;
    private int parent;

    public ViewLeft(Context context, HashMap<String, ArrayList<CityList.City>> areas) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Index 0 holds the "any" entry with an empty child list, so the map's areas start at
        // index 1 in both lists.
        parents.add(ANY);
        children.add(new ArrayList<CityList.City>());
        // Areas appear in the HashMap's iteration order, which is neither insertion nor sorted
        // order.
        for (String name : areas.keySet()) {
            parents.add(name);
            children.add(areas.get(name));
        }
        ListView parentList = new ListView(context);
        final ListView childList = new ListView(context);
        parentList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, parents));
        parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                parent = position;
                // Choosing "any" empties the right list and reports (0, 0) with a null id instead
                // of showing counties.
                if (position == 0) {
                    childList.setAdapter(null);
                    if (onSelectListener != null) onSelectListener.onSelect(0, 0, ANY, null);
                    return;
                }
                List<String> names = new ArrayList<String>();
                for (CityList.City city : children.get(position)) names.add(city.county_name);
                childList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
            }
        });
        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // parent is set when the right list is filled, so position indexes the same county
                // list the user sees.
                CityList.City city = children.get(parent).get(position);
                if (onSelectListener != null) onSelectListener.onSelect(parent, position, city.county_name, city.id);
            }
        });
        addView(parentList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(childList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }
}
