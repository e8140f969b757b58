/*
 * Shows the detail fields of one new-house listing: onCreate reads the "houseid" extra, wires the
 * back button, then requests the listing through NewHouseApi. When the response arrives with
 * status 200, each text field of the returned bean is copied into its matching view. A loading
 * dialog covers the request and is dismissed on every callback, whether or not the data is used.
 * The ViewFinder built in onCreate must exist before both initViews and the request, since both
 * look up views through it.
 */
package com.calnovan.client.view.apartment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnovan.client.R;
import com.calnovan.client.bean.NewHouseInfoBean;

import unnamed.NewHouseApi;
import unnamed.ApiRequest;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

public class NewHouseDetailInformationActivity extends Activity implements View.OnClickListener {
	private String houseId;
	private ViewFinder viewHolder;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_house_detail_infomation);
		intent = getIntent();
		viewHolder = new ViewFinder(this);
		initViews();
		// Runs after initViews so the title bar is set before the request starts; the same
		// ViewFinder is also handed to execute.
		loadHouseDetail();
	}
	private void loadHouseDetail() {
		houseId = intent.getStringExtra("houseid");
		final LoadingDialog loadingDialog = LoadingDialog.show(this);
		ApiRequest<NewHouseInfoBean> request = NewHouseApi.getHouseInfo(houseId);
		request.setCallback(new ResponseCallback() {

			@Override
			public void callback(String url, Object object, ResponseStatus status) {
				onHouseInfoLoaded(url, (NewHouseInfoBean) object, status);
			}

			public void onHouseInfoLoaded(String url, NewHouseInfoBean object,
					ResponseStatus status) {
				// Dismissed before the abort check so the dialog never stays up when the result is
				// dropped.
				loadingDialog.cancel();
				if (this.getAbort() || result == null) {
					return;
				}
				int statusCode = status.getCode();
				// Only status 200 fills the views; any other code leaves the layout's default text
				// in place.
				if(statusCode == 200){
					viewHolder.find(R.id.developer).setText(object.data.developer);
					viewHolder.find(R.id.sellFloorPlaceAddress).setText(object.data.sellFloorPlaceAddress);
					viewHolder.find(R.id.houseopentime).setText(object.data.houseopentime);
					viewHolder.find(R.id.houseentrytime).setText(object.data.houseentrytime);
					viewHolder.find(R.id.propertyFee).setText(object.data.propertyFee);
					viewHolder.find(R.id.greenRate).setText(object.data.greenRate);
					viewHolder.find(R.id.decorationfully).setText(object.data.decorationfully);
					viewHolder.find(R.id.volumeRate).setText(object.data.volumeRate);
					viewHolder.find(R.id.parkingSpaces).setText(object.data.parkingSpaces);
					viewHolder.find(R.id.propertyCompany).setText(object.data.propertyCompany);
					viewHolder.find(R.id.projectDescription).setText(object.data.projectDescription);
					viewHolder.find(R.id.peripheralSupport).setText(object.data.peripheralSupport);
					viewHolder.find(R.id.trafficSituation).setText(object.data.trafficSituation);
				}
				
			}
		});
		request.execute(viewHolder, new long[]{-1});
		
	}
	private void initViews() {
		viewHolder.find(R.id.base_back).setOnClickListener(this);
		viewHolder.find(R.id.base_title_text).setText("楼盘信息");
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.base_back:finish();break;
		}
		
	}

}
