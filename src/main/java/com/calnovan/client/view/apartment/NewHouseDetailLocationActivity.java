/*
 * Shows one map marker for a listing's position: the "lat" and "lon" string extras become a
 * LatLng, a marker icon is placed there and the map animates to centre on it. initViews must run
 * before the map is fetched, because it is what assigns mapView. The resume, pause and destroy
 * callbacks forward to the MapView, and resume and pause also go to the Umeng analytics agent.
 */
package com.calnovan.client.view.apartment;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;

public class NewHouseDetailLocationActivity extends ApartmentBaseActivity{
	MapView mapView = null;
	private BaiduMap baiduMap;
	private String longitude;
	private String latitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_house_detail_location);
		initViews();
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		longitude = getIntent().getStringExtra("lon");
		latitude = getIntent().getStringExtra("lat");
		LatLng ll = null;
		// If either extra is missing or empty, a fixed default coordinate is used instead, so the
		// marker and camera always have a position.
		if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
			 ll = new LatLng(39.915191,116.403882);
		}else {
			 // LatLng takes latitude first, so the "lat" extra goes before "lon".
			 ll = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
		}
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_map_mark_location);
		OverlayOptions options = new MarkerOptions().position(ll).icon(bd)
				.zIndex(13);
		baiduMap.addOverlay(options);
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.animateMapStatus(status);
	}
	private void initViews() {
		setBackButtonVisible(true);
		setTitleBarText(true,"楼盘位置");
		mapView = (MapView) findViewById(R.id.bmapView);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}
}
