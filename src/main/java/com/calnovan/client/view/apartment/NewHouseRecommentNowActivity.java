/*
 * Lists new-house listings that can be recommended and opens the recommendation form for the
 * tapped one. loadHouses requests listings of a given type and, on status 200, refills the houses
 * list in place. That list is the same object HouseListAdapter was built with, so
 * notifyDataSetChanged is enough to refresh it. The type picker in the title bar reloads the list
 * with the chosen position as the type code.
 */
package com.calnovan.client.view.apartment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.NewHouseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.NewHouseApi;
import unnamed.ApiRequest;
import unnamed.ConfirmDialogHelper;
import unnamed.HouseListAdapter;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

/**
 * 直接推荐首页面
 */
public class NewHouseRecommentNowActivity extends ApartmentBaseActivity implements View.OnClickListener {
	private ViewFinder viewHolder;
	private ListView listView;
	/**
	 * Kept as one instance for the activity's life because the adapter holds this reference; it is
	 * refilled, not reassigned.
	 */
	private List<NewHouseBean.HouseList> houses = new ArrayList<NewHouseBean.HouseList>();//页面需要显示的房屋列表数据
	private HouseListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_house_now_recomment);
		viewHolder = new ViewFinder(this);
		initViews();

		// Type "0" is the all-types code, the same one the type picker sends for its first entry.
		String houseType = "0";//0是全部
		loadHouses(houseType);
	}
	//请求房屋列表
	private void loadHouses(String houseType) {
		final LoadingDialog loadingDialog = LoadingDialog.show(this); 
		ApiRequest<NewHouseBean> request = NewHouseApi.getHouseList(houseType,"1");
		request.setCallback(new ResponseCallback() {

			@Override
			public void callback(String url, Object object, ResponseStatus status) {
				onHousesLoaded(url, (NewHouseBean) object, status);
			}

			public void onHousesLoaded(String url, NewHouseBean object, ResponseStatus status) {
				// Dismissed before the abort check so the dialog closes even when the result is
				// dropped.
				loadingDialog.cancel();
				if (this.getAbort() || object == null){
					return;
				}
				int code = status.getCode();
				if(code == 200){
					// Clearing first means a reload with another type shows only the new results,
					// not a mix with the previous ones.
					houses.clear();
					houses.addAll(object.data.houselist);
					adapter.notifyDataSetChanged();
				}

			}
		});
		request.execute(viewHolder, new long[]{-1});
	}
	private void initViews() {
		setBackButtonVisible(true);
		setTitleBarText(true,"直接推荐");
		adapter = new HouseListAdapter(this,houses,false);
		listView = (ListView) viewHolder.find(R.id.listview_new_house_recommend).getView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location,
					long id) {
				Intent intent = new Intent(NewHouseRecommentNowActivity.this,NewHouseRecommendActivity.class);
				// The listing is passed as a Serializable under "housebean", the key
				// NewHouseRecommendActivity reads in initViews.
				intent.putExtra("housebean",(Serializable)houses.get(location));
				startActivity(intent);
			}
		});
		viewHolder.find(R.id.base_bar_select_city).setOnClickListener(this);
		viewHolder.find(R.id.base_bar_type_button).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		ArrayList<String> typeList;
		switch (v.getId()) {
		case R.id.base_bar_select_city:
			typeList = new ArrayList<String>();
			typeList.add("北京市");
			typeList.add("杭州市");
			typeList.add("太原市");
			typeList.add("济南市");
			typeList.add("石家庄市");
			typeList.add("太原市");
			typeList.add("郑州市");
			ConfirmDialogHelper.show(this, typeList, 0, new ConfirmDialogHelper.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(String value, int position) {
					
				}
			});
			break;
		case R.id.base_bar_type_button:
			typeList = new ArrayList<String>();
			typeList.add("全部");
			typeList.add("商铺");
			typeList.add("洋房");
			typeList.add("普通写字楼");
			typeList.add("SOHO公寓");
			typeList.add("高层");
			typeList.add("住宅底商");
			typeList.add("联排别墅");
			typeList.add("小高层");
			ConfirmDialogHelper.show(this, typeList, 0, new ConfirmDialogHelper.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(String value, int position) {
					
					// The list index is the type code: tapping 全部 at position 0 sends "0", the
					// code onCreate loads, and 商铺 at position 1 sends "1".
					String housetype = String.valueOf(position);
					loadHouses(housetype);
				}
			});
			break;
		}
		
	}

}
