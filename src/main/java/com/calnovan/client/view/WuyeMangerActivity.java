/*
 * Shows a plain list of two entries and opens the matching screen when one is tapped; the ListView
 * is built in code, with no layout file.
 */
package com.calnovan.client.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnovan.client.view.o2o.O2oMyDeliveryMangerActivity;
import com.calnovan.client.view.wuye.WuyeAroundManagerActivity;

/**
 * The property manager's screen (menu entry for level 5): the nearby merchants and the parcels the
 * property office keeps for residents.
 */
public class WuyeMangerActivity extends Activity {

    private static final String[] ENTRIES = {"周边商家管理", "代收快递管理"};
    /**
     * Parallel to ENTRIES: the tapped position indexes both arrays, so the two must keep the same
     * length and order.
     */
    private static final Class<?>[] SCREENS = {WuyeAroundManagerActivity.class, O2oMyDeliveryMangerActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("物业管理");
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ENTRIES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 1, "代收快递管理", opens O2oMyDeliveryMangerActivity.
                startActivity(new Intent(WuyeMangerActivity.this, SCREENS[position]));
            }
        });
        setContentView(listView);
    }
}
