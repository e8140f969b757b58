/*
 * Collects a house-source recommendation in one of two modes and posts it to the server. A radio
 * group switches rentType between "1" and "2". Switching clears the visible inputs, slides a
 * half-width divider under the chosen tab, and shows the lease-type row only in mode "2".
 * Community, room counts and lease type come from a picker activity and dialogs and are kept in
 * fields. Name, phone, unit, building and room are read from the views at submit time. Submitting
 * checks the values in a fixed order and stops at the first missing or bad one with a toast.
 * Otherwise it builds a RecommendCreate for submitRecommend.
 */
package com.calnovan.client.view.apartment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.apartment.BaseResponse;
import com.calnovan.client.bean.apartment.CommunityList;
import com.calnovan.client.bean.apartment.RecommendCreate;
import com.calnovan.client.view.AdActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import unnamed.ApiRequest;
import unnamed.ApartmentApi;
import unnamed.ConfirmDialogHelper;
import unnamed.HouseDictionary;
import unnamed.HouseTypePickerDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class RecommendHouseSourceActivity extends ApartmentBaseActivity implements View.OnClickListener{
	private ViewFinder viewFinder;
	private RadioGroup typeGroup;
	private TextView communityView;
	private TextView houseTypeView;
	private TextView leaseTypeView;
	private TextView buildingView;
	private TextView roomView;
	private View divider;
	private View leaseTypeRow;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText unitInput;
	
	/**
	 * Set only by onActivityResult after a community is picked. Submitting is refused while it is
	 * empty.
	 */
	private String communityId;
	/**
	 * These three counts are filled together by the house-type picker callback and must all be set
	 * before submitting.
	 */
	private String bedroomCount;
	private String livingRoomCount;
	private String bathroomCount;
	/**
	 * Either "1" (整租) or "2" (合租), taken from the list position plus one. It is required and sent
	 * only in mode "2".
	 */
	private String leaseType;
	/**
	 * Defaults to "1" to match the starting layout, where the lease-type row is hidden.
	 */
	private String rentType = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Holo_Light);
		setContentView(R.layout.layout_apartment_recommend_house_source);
		viewFinder = new ViewFinder(this);
		initViews();
	}
	
	/**
	 * 提交推荐
	 */
	private void submitRecommend(RecommendCreate create) {
		ApiRequest<BaseResponse> request = ApartmentApi.createRecommend(create);
		request.setCallback(new ResponseCallback<BaseResponse>() {
			@Override
			public void callback(String url, BaseResponse response, ResponseStatus status) {
				// Callbacks that arrive after the screen is abandoned, or that carry no body, are
				// dropped. A non-200 status does nothing and shows no message.
				if (getAbort() || response == null) {
					return;
				}
				if (status.getCode() == HttpURLConnection.HTTP_OK) {
					// Server code "1" means success: it shows a toast and closes the form. Any
					// other code shows the server's message and leaves the form open for editing.
					if ("1".equals(response.code)) {
						ToastUtil.show(RecommendHouseSourceActivity.this, "推荐成功");
						RecommendHouseSourceActivity.this.finish();
					} else {
						ToastUtil.show(RecommendHouseSourceActivity.this, response.message);
					}
				}
			}
		});
		request.execute(viewFinder, new long[] {-1});
	}
	
	private void initViews() {
		setBackButtonVisible(true);
		setTitleBarText(true, "推荐房源");
		communityView = (TextView) viewFinder.find(R.id.tv_name_apartment_recommend_house_source).getView();
		communityView.setOnClickListener(this);
		houseTypeView = (TextView) viewFinder.find(R.id.tv_housetype_apartment_recommend_house_source).getView();
		houseTypeView.setOnClickListener(this);
		leaseTypeView = (TextView) viewFinder.find(R.id.tv_leasetype_apartment_recommend_house_source).getView();
		leaseTypeView.setOnClickListener(this);
		nameInput = (EditText) viewFinder.find(R.id.tv_name_apartment_recommend_house_source_username).getView();
		nameInput.setOnClickListener(this);
		phoneInput = (EditText) viewFinder.find(R.id.tv_phone_apartment_recommend_house_source).getView();
		phoneInput.setOnClickListener(this);
		unitInput = (EditText) viewFinder.find(R.id.et_unit).getView();
		buildingView = (TextView) viewFinder.find(R.id.tv_building_apartment_recommend_house_source).getView();
		buildingView.setOnClickListener(this);
		roomView = (TextView) viewFinder.find(R.id.tv_room_apartment_recommend_house_source).getView();
		roomView.setOnClickListener(this);
		ViewFinder infoFinder = viewFinder.find(R.id.tv_title_right);
		ViewFinder info = infoFinder.setText("关于奖励");
		info.setOnClickListener(this);
		ViewFinder idFinder = viewFinder.find(R.id.submit_recommend_house_source);
		idFinder.setOnClickListener(this);
		
		leaseTypeRow = viewFinder.find(R.id.lease_type_layout_recommend_house_source).getView();
		// Hidden at start because the default mode "1" asks for no lease type.
		leaseTypeRow.setVisibility(View.GONE);
		divider = viewFinder.find(R.id.view_middle_recommend_house_source).getView();
		// The divider spans one tab, half the screen, and is 5 pixels high; on a 1080-pixel screen
		// it is 540 wide.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MainApplication.screenWidth/2, 5);
		divider.setLayoutParams(params);
		
		typeGroup = (RadioGroup) viewFinder.find(R.id.select_rent_type_layout_recommend_house_source).getView();
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Animation anim = null;
				// 清空所有输入框
				communityView.setText("");
				houseTypeView.setText("");
				leaseTypeView.setText("");
				nameInput.setText("");
				phoneInput.setText("");
				unitInput.setText("");
				buildingView.setText("");
				roomView.setText("");
				// Mode "1" slides the divider from the right half back to the left. Mode "2"
				// slides it from the left to the right half, e.g. from 0 to 540 on a 1080-pixel
				// screen.
				switch (checkedId) {
				case R.id.radio_rent_apartment_recommend_house_source:
					anim = new TranslateAnimation(MainApplication.screenWidth / 2, 0,
							0, 0);
					leaseTypeRow.setVisibility(View.GONE);
					rentType = "1";
					break;
				case R.id.radio_long_rent_apartment_recommend_house_source:
					anim = new TranslateAnimation(0, MainApplication.screenWidth / 2,
							0, 0);
					leaseTypeRow.setVisibility(View.VISIBLE);
					rentType = "2";
					break;
				}
				// fillAfter keeps the divider drawn at the end point, because a TranslateAnimation
				// does not move the view's layout position.
				anim.setFillAfter(true);
				anim.setDuration(300);
				divider.startAnimation(anim);
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.tv_title_right:
			AdActivity.start(this,
					"http://www.company.example/new/html/2015/Relatedprotocol_0716/135.html");
			break;
		case R.id.tv_name_apartment_recommend_house_source:
			intent.setClass(this, SelectCommunityActivity.class);
			// Request code 1 is the value onActivityResult checks before it accepts the picked
			// community.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_housetype_apartment_recommend_house_source:
			HouseTypePickerDialog picker = new HouseTypePickerDialog();
			picker.show(RecommendHouseSourceActivity.this,
					new HouseTypePickerDialog.HouseTypeListener() {
						@Override
						public void onSelected(String houseType, int one, int two,
								int three) {
							houseTypeView.setText(houseType);
							// The picker's three counts are stored as strings, the form
							// RecommendCreate takes.
							bedroomCount = one + "";
							livingRoomCount = two + "";
							bathroomCount = three + "";
						}
					}, new HouseTypePickerDialog.DismissListener() {
						@Override
						public void onDismiss() {

						}
					});
			break;
		case R.id.tv_leasetype_apartment_recommend_house_source:
			ArrayList<String> points = new ArrayList<String>();
			points.add("整租");
			points.add("合租");
			ConfirmDialogHelper.showList(this, points,
					1, new ConfirmDialogHelper.ItemSelectListener() {
						@Override
						public void onItemSelected(String item, int position) {
							leaseTypeView.setText(item);
							// Position 0 (整租) becomes "1" and position 1 (合租) becomes "2".
							leaseType = (position + 1) + "";
						}
					});
			break;
		case R.id.submit_recommend_house_source:
			// Checks run in this order: community, house type, name, phone (present, then format),
			// unit, building, room, and lease type in mode "2". Each failure shows a toast and
			// breaks out of the switch, so nothing is sent.
			RecommendCreate create = new RecommendCreate();
			if (TextUtils.isEmpty(communityId)) {
				ToastUtil.show(this, "请选择小区");
				break;
			}
			create.regionId = communityId;
			if (TextUtils.isEmpty(bedroomCount)
					|| TextUtils.isEmpty(livingRoomCount)
					|| TextUtils.isEmpty(bathroomCount)
					|| "".equals(bedroomCount) || "".equals(livingRoomCount)
					|| "".equals(bathroomCount)) {
				ToastUtil.show(this, "请选择户型");
				break;
			}
			create.apartmentOne = bedroomCount;
			create.apartmentTwo = livingRoomCount;
			create.apartmentThree = bathroomCount;
			String name = nameInput.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show(this, "请输入姓名");
				break;
			}
			create.ownerName = name;
			String phone = phoneInput.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(this, "请输入电话号码");
				break;
			}
			// The format check comes after the emptiness check so that a blank number and a
			// malformed one get different messages.
			if (!HouseDictionary.isPhoneNumber(phone)) {
				ToastUtil.show(this, "电话号码格式错误");
				break;
			}
			create.ownerTel = phone;
			String unit = unitInput.getText().toString().trim();
			if (TextUtils.isEmpty(unit)) {
				ToastUtil.show(this, "请输入单元号");
				break;
			}
			create.unitNo = unit;
			String building = buildingView.getText().toString().trim();
			if (TextUtils.isEmpty(building)) {
				ToastUtil.show(this, "请输入楼号");
				break;
			}
			create.buildingNo = building;
			String room = roomView.getText().toString().trim();
			if (TextUtils.isEmpty(room)) {
				ToastUtil.show(this, "请输入房间号");
				break;
			}
			create.room = room;
			// leaseType is attached only in mode "2". In mode "1" it stays unset even if a value
			// was picked earlier.
			create.type = rentType;
			if ("2".equals(rentType)) {
				if (TextUtils.isEmpty(leaseType)) {
					ToastUtil.show(this, "请选择出租类型");
					break;
				}
				create.leaseType = leaseType;
			}
			submitRecommend(create);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The picker must return a "community" extra holding a CommunityList.Community. Its
			// name fills the view and its id becomes communityId.
			CommunityList.Community community = (CommunityList.Community) data.getSerializableExtra("community");
			communityView.setText(community.name);
			communityId = community.id;
		}
	}
}
