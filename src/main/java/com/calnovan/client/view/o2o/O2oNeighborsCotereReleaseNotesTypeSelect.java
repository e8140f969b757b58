/*
 * Lets the user pick a category for a new post and returns it to the caller as the "sharedCate"
 * extra with RESULT_OK. initViews builds the list adapter and starts a category load when the
 * shared AppConfig cache is empty. It then copies the filtered cached categories into the list.
 * The load callback runs initViews again, which rebuilds the adapter and fills the list once the
 * cache is ready. Tapping a row calls onCategorySelected, and the back button closes the screen
 * without setting a result.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.ActiveCategory;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActiveUtils;
import unnamed.AppConfig;
import unnamed.ItemRenderer;
import unnamed.PagedListAdapter;
import unnamed.ViewFinder;

public class O2oNeighborsCotereReleaseNotesTypeSelect extends Activity implements View.OnClickListener{
	ViewFinder viewFinder;
	private ActiveCategory selectedCategory = new ActiveCategory();
	private PagedListAdapter<ActiveCategory> adapter;
	private List<ActiveCategory> categories = new ArrayList<ActiveCategory>();
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_neighbors_cotere_release_notes_type_select);
		viewFinder = new ViewFinder(this);
		initViews();
	}
	private void initViews(){
		// The back button's click is handled by onClick below.
		findViewById(R.id.back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new PagedListAdapter<ActiveCategory>(this, listView, R.layout.o2o_neighbors_coterie_appointment_type_select_listitem, new ItemRenderer<ActiveCategory>() {
			@Override
			public void renderItem(ViewFinder finder, final ActiveCategory itemInfo, int position,
					View convertView, ViewGroup parent) {
				if (itemInfo != null) {
					finder.id(R.id.title).text(itemInfo.category_name);
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onCategorySelected(itemInfo);
						}
					});
				}
			}
			
			@Override
			public String getKey(ActiveCategory itemInfo) {
				return null;
			}
		});
		// The list below is filled only if AppConfig.activeCategories is non-null at the next
		// check. Categories loaded after that point build the screen again.
		if(AppConfig.activeCategories == null){
			ActiveUtils activeUtils = new ActiveUtils(){
				@Override
				public void onCategoriesLoaded() {
					initViews();
				}};
			activeUtils.loadCategories(viewFinder);
		}
		if(AppConfig.activeCategories != null){
			int len = AppConfig.activeCategories.size();
			if(len>0){
				for (int i = 0; i < len; i++) {
					//显示父分类不为空的类型，去除约活动和分享，物业公告只对特定用户类型显示
					if(AppConfig.activeCategories.get(i).parent_category != null){
						// Entries with no parent are skipped. Entries are also skipped when their
						// parent is named "约活动" or when their own name is "约活动" or "分享".
						if("约活动".equals(AppConfig.activeCategories.get(i).parent_category.category_name) ||"约活动".equals(AppConfig.activeCategories.get(i).category_name)||"分享".equals(AppConfig.activeCategories.get(i).category_name)){}else{
						// "物业公告" is added only when AppConfig.userType is 5; every other remaining
						// category is added.
						if("物业公告".equals(AppConfig.activeCategories.get(i).category_name)){
							if(AppConfig.userType == 5){
								categories.add(AppConfig.activeCategories.get(i));
							}
						}else{
							categories.add(AppConfig.activeCategories.get(i));
						  }
						}
					}
				}
					// The adapter is attached only when the cache holds at least one category, so
					// an empty cache leaves the list view without an adapter.
					adapter.setItems(categories);
					listView.setAdapter(adapter);
				}
			}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	private void onCategorySelected(final ActiveCategory itemInfo) {
		Intent resultIntent = new Intent();
		// The category travels as an intent extra, which requires ActiveCategory to be
		// Serializable or Parcelable.
		resultIntent.putExtra("sharedCate", itemInfo);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
