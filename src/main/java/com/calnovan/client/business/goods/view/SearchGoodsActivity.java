/*
 * Lets the user type a goods keyword or pick a recent search, then opens SearchResultActivity with
 * that keyword and the merchantId this screen was started with, and closes itself. Recent searches
 * are kept in shared preferences under "searchArray" as a JSON array string, oldest first.
 * initData loads them into historyList and shows them newest first through arrayList. Only typed
 * searches are saved; picking a history entry leaves the stored history as it is. saveList depends
 * on historyList having been loaded by initData.
 */
package com.calnovan.client.business.goods.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.SharedUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索商品界面
 *
 */
public class SearchGoodsActivity extends AppCompatActivity {
    /**
     * Rows for the SimpleAdapter, each a map with the single key "search"; kept in reverse order
     * of historyList, so a list position counts from the newest search.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private static final String fileName = "searchArray";

    private static final String TAG = SearchGoodsActivity.class.getSimpleName();
    private LinkedList<String> historyList;
    private ListView listView;
    private EditText searchEditText;
    private Intent intent;
    private String merchantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);

        intent = getIntent();
        // Null when the caller sent no merchant id; it is passed on to the result screen
        // unchanged.
        merchantId = intent.getStringExtra("merchantId");
        initView();
        initData();

    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_search);
        searchEditText = (EditText) findViewById(R.id.et_search);
        if (intent != null) {
            searchEditText.setHint(intent.getStringExtra("search"));
        }
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either action id 3 from the keyboard or an Enter key event; returning
                // true consumes the event, returning false lets other handling run.
                if (actionId == 3 || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    String keyWords = searchEditText.getText().toString().trim();
                    // Input that is blank after trimming only shows a toast and keeps the screen
                    // open.
                    if (TextUtils.isEmpty(keyWords)) {
                        CustomToast.makeText(SearchGoodsActivity.this, "请输入关键字", 0L).show();
                    } else {
                        Intent intent = new Intent(SearchGoodsActivity.this, SearchResultActivity.class);
                        intent.putExtra("keywords", keyWords);
                        intent.putExtra("merchantId", merchantId);
                        startActivity(intent);
                        // The trimmed keyword is saved as typed; duplicates are not removed, so
                        // searching the same word twice stores it twice.
                        saveList(keyWords);
                        finish();
                    }
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrayList != null && !arrayList.isEmpty()) {
                    // position counts from the top of the reversed list, so position 0 is the
                    // newest saved search.
                    String keyWords = arrayList.get(position).get("search");
                    Intent intent = new Intent(SearchGoodsActivity.this, SearchResultActivity.class);
                    intent.putExtra("keywords", keyWords);
                    intent.putExtra("merchantId",merchantId);
                    startActivity(intent);
                    finish();
                }
            }
        });
        findViewById(R.id.tv_search_goods_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        historyList = getSavedList();
        // With no saved history no adapter is set and the list stays empty.
        if (!historyList.isEmpty()) {
            for (int i = 0; i < historyList.size(); i++) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("search", historyList.get(i));
                arrayList.add(hashMap);
            }
            // Reversing puts the newest search first: stored ["a","b","c"] is shown as c, b, a.
            Collections.reverse(arrayList);
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, arrayList, R.layout
                    .search_list_item, new String[]{"search"}, new int[]{R.id
                    .tv_item_search});
            listView.setAdapter(simpleAdapter);
        }
    }

    private LinkedList<String> getSavedList() {
        String s = (String) SharedUtils.get(this, fileName, "");
        LinkedList<String> list = new LinkedList<>();
        // An empty stored value yields an empty list rather than a parse error.
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private void saveList(String key) {
        JSONArray jsonArray = new JSONArray();
        // When 10 entries are already held, the oldest (first) is removed before appending, so 10
        // entries become 9 and then 10 again.
        if (historyList.size() >= 10) {
            historyList.removeFirst();
        }
        historyList.add(key);
        if (historyList != null && !historyList.isEmpty()) {
            // Writes at most the first 10 entries, oldest first, replacing the whole stored
            // string.
            int size = historyList.size() > 10 ? 10 : historyList.size();
            for (int i = 0; i < size; i++) {
                jsonArray.put(historyList.get(i));
            }
        }
        SharedUtils.put(this, fileName, jsonArray.toString());
    }
}
