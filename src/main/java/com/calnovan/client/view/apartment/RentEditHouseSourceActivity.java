/*
 * Loads one rental listing by the id passed in the launching Intent, fills an edit form with it,
 * and sends back either the edited listing or a status change. onCreate reads the extras,
 * initViews binds the views and listeners, and loadHouseDetail then fills the form from the server
 * response. The photo grid is driven by three lists kept index-aligned, and the adapter, the
 * picker callbacks and the upload chain all change them in place. Saving checks each field in a
 * fixed order, uploads new photos one at a time through uploadNextPic, and a Handler message then
 * calls submitLease; the status buttons go through operateLease instead. A server code of "1" sets
 * RESULT_OK and closes the screen.
 */
package com.calnovan.client.view.apartment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.NewHouseBean;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.apartment.BaseResponse;
import com.calnovan.client.bean.apartment.CommunityList;
import com.calnovan.client.bean.apartment.PublishLease;
import com.calnovan.client.bean.apartment.RentHouseDetail;
import com.calnovan.client.bean.apartment.UpdateLease;
import com.calnovan.client.view.o2o.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.ApartmentApi;
import unnamed.ConfirmDialogHelper;
import unnamed.DisplayImageOptions;
import unnamed.HouseDictionary;
import unnamed.HouseTypePickerDialog;
import unnamed.ImageLoader;
import unnamed.ImageUrls;
import unnamed.LoadingDialog;
import unnamed.PhotoPickerDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * The activity is its own click listener: every clickable view in the form goes to the single
 * onClick below, which dispatches on the view id.
 */
public class RentEditHouseSourceActivity extends ApartmentBaseActivity implements View.OnClickListener {
    
    /**
     * Root container handed to PhotoPickerDialog as the view it is shown against.
     */
    private View anchorView;
    /**
     * Hidden until the commission-unit dialog in onClick makes it visible and writes the chosen
     * unit into commissionUnitText.
     */
    private View commissionUnitLayout;
    private TextView commissionUnitText;
    private EditText houseDescriptionView;
    private MyGridView photoGrid; 
    private PhotoAdapter photoAdapter;
    private List<String> photoPaths;
    /**
     * One entry per photo, at the same index as in photoPaths: the absolute path of a picked file
     * still to upload, or "load" for an image already on the server, whether loaded or uploaded;
     * uploadNextPic skips "load" entries.
     */
    private List<String> pendingUploads;
    /**
     * Picture ids sent with the listing: loaded images in load order, then each new upload
     * appended as it succeeds; the first one becomes headPicId on save.
     */
    private ArrayList<PublishLease.Pics> pics;
    private ArrayList<NewHouseBean.ImgList> imgList;
    /**
     * Progress dialog for the save path; it is created in onClick and cancelled by submitLease or
     * by a failed upload.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created on each save before uploadNextPic starts; any message it receives submits the form.
     */
    private Handler handler;
    
    private EditText commissionEdit, ownerNameEdit, ownerTelEdit, priceEdit;
    private EditText areaEdit, unitNoEdit, floorEdit, totalFloorEdit, buildingNoEdit, roomNoEdit;
    private TextView communityText, rentTypeText, leaseTypeText, roomLayoutText, faceText;
    private TextView houseTypeText, decorationText;
    /**
     * These hold codes sent on save, not display text: each list picker stores its chosen index
     * plus one, and loadHouseDetail seeds them from the server; roomCount, hallCount and bathCount
     * hold the layout counts as strings.
     */
    private String communityId, payType, leaseType, roomCount, hallCount, bathCount;
    private String houseType, decoration, faceCode;
    
    /**
     * Only copied from the detail response and sent back unchanged; no control edits it.
     */
    private String sourceType;  // 房源来源
    /**
     * The tag boxes map to tag ids 19, 20 and 21 in order, and facility boxes 1 to 10 map to ids 9
     * to 18, both when loading and when saving.
     */
    private CheckBox tagBox1, tagBox2, tagBox3;
    private CheckBox facilityBox1, facilityBox2, facilityBox3, facilityBox4, facilityBox5;
    private CheckBox facilityBox6, facilityBox7, facilityBox8, facilityBox9, facilityBox10;
    
    /**
     * tipAnchor is the hint icon that the commission tip popup drops down from.
     */
    private View tagLayout, tipAnchor;
	private PopupWindow tipPopup;
	ViewFinder viewFinder;
	
	/**
	 * The launching Intent, kept so that initViews can read the "flag" extra.
	 */
	private Intent intent;
	/**
	 * auditStatus and status arrive as strings from the Intent and decide which controls show;
	 * operateLease overwrites auditStatus before sending.
	 */
	private String auditStatus;
	private String status;
	private String propertyId;
	/**
	 * Pause/resume button; its label depends on status.
	 */
	private TextView publishButton;

	/**
	 * Order matters: intent must be read before initViews, which reads the "flag" extra from it,
	 * and initViews must create the views and photo lists before loadHouseDetail's callback writes
	 * into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme is called before setContentView so that the inflated views take the theme.
		setTheme(android.R.style.Theme_Holo_Light);
        setContentView(R.layout.activity_rent_edit_house_source);
        viewFinder = new ViewFinder(this);
        anchorView = viewFinder.find(R.id.layout_root_container).view();
        intent = getIntent();
        propertyId = intent.getStringExtra("propertyId"); // 房源ID
        auditStatus = intent.getStringExtra("auditStatus");
        status = intent.getStringExtra("status");
        
        initViews();
        loadHouseDetail();
	}
	
	// 获取房源详情
	private void loadHouseDetail() {
		// Fetches the listing for propertyId. On abort, a null body or a non-200 status the
		// callback returns, and the form stays empty with no message shown.
		ApiRequest<RentHouseDetail> apiRequest = ApartmentApi.getRentHouseDetail(propertyId);
		apiRequest.setCallback(new ResponseCallback<RentHouseDetail>() {
			@Override
			public void handleResponse(String requestUrl, RentHouseDetail result, ResponseStatus status) {
				if (getAbort() || null == result || status.getStatusCode() != 200) {
					return;
				}
				// Text fields get the server strings as they are, and the code fields get the
				// server codes, so saving without touching a picker sends the loaded values back.
				RentHouseDetail.Result detail = result.result;
				communityId = detail.regionId; // 小区ID
				commissionEdit.setText(detail.commission); // 佣金
				communityText.setText(detail.regionName);  // 小区名称
				ownerNameEdit.setText(detail.ownerName);   // 业主姓名
				ownerTelEdit.setText(detail.ownerTel);     // 业主电话
				roomCount = detail.apartmentOne; 
				hallCount = detail.apartmentTwo;
				bathCount = detail.apartmentThree;
				// Builds the label from the three counts, e.g. 2, 1 and 1 give "2室1厅1卫".
				roomLayoutText.setText(roomCount + "室" + hallCount + "厅" + bathCount + "卫");
				faceCode = detail.faceCode;
				faceText.setText(HouseDictionary.getFaceName(detail.faceCode));
				String priceString = detail.price;
				priceEdit.setText("" + priceString);
				sourceType = detail.sourceType; // 房源来源
				payType = detail.rentType;
				rentTypeText.setText(detail.rentTypeName);       // 交租方式
				leaseType = detail.leaseType;
				leaseTypeText.setText(detail.leaseTypeName);     // 出租类型
				areaEdit.setText(detail.meterSquare);      // 面积
				unitNoEdit.setText(detail.unitNo);         // 单元号
				floorEdit.setText(detail.floor);           // 几楼
				totalFloorEdit.setText(detail.totalFloor); // 总楼
				buildingNoEdit.setText(detail.buildingNo); // 楼号
				roomNoEdit.setText(detail.room);           // 房间号
				
				// 图片
		        ArrayList<RentHouseDetail.Pics> detailImgList = detail.pics;
		        imgList = new ArrayList<NewHouseBean.ImgList>();
		        // Removes the "1" sentinel added in initViews so that server images come before
		        // it; it is appended again after the loop.
		        photoPaths.remove(photoPaths.size() - 1);
		        // Each server image takes the same index in all three lists: its URL in
		        // photoPaths, "load" in pendingUploads so it is not uploaded again, and its id and
		        // description in pics.
		        for (int i = 0; i < detailImgList.size(); i++) {
		        	NewHouseBean newHouseBean = new NewHouseBean();
	        		NewHouseBean.ImgList t_img = newHouseBean.new ImgList();
	        		RentHouseDetail.Pics temp = detailImgList.get(i);
	        		String picUrl = ImageUrls.getUrl(4, false, temp.picId);
	        		t_img.imgurl = picUrl;
	        		t_img.buildingdes = temp.picDescription;
	                imgList.add(t_img);
	                photoPaths.add(t_img.imgurl);
	                pendingUploads.add("load");
	                PublishLease.Pics pic = new PublishLease().new Pics();
                    pic.picId = temp.picId; 
                    pic.description = temp.picDescription;
                    pics.add(pic);
	        	}
		        photoPaths.add("1");
		        // Dropping the last entry removes the sentinel again: 9 images plus "1" gives 10
		        // entries, trimmed back to the 9 images with no add cell.
		        if( photoPaths.size()>9){
		        	photoPaths.remove(photoPaths.size()-1);
		        }
		        photoAdapter.notifyDataSetChanged();
				
				houseType = detail.houseType;    // 房源类型
				houseTypeText.setText(detail.houseTypeName);
				decoration = detail.decoration;  // 装修类型
				decorationText.setText(detail.decorationName);
				houseDescriptionView.setText(detail.houseDescription);
				
				ArrayList<RentHouseDetail.Tag> tagList = detail.tags;
				// 标签
				for(int i = 0; i < tagList.size(); i++) {
					RentHouseDetail.Tag temp = tagList.get(i);
					String tagId = temp.id;
					if (!TextUtils.isEmpty(tagId)) {
						// The tag id minus 19 picks the box, so id "20" gives 1 and checks
						// tagBox2; ids outside 19 to 21 match no case and are ignored.
						int pos = Integer.parseInt(tagId) - 19;
						switch (pos) {
						case 0:
							tagBox1.setChecked(true);
							break;
						case 1:
							tagBox2.setChecked(true);
							break;
						case 2:
							tagBox3.setChecked(true);
							break;
						}
					}
				}
				// 设施
				ArrayList<com.calnovan.client.bean.apartment.RentHouseDetail.Facility> facilityList = detail.facilities;
				if (null != facilityList && facilityList.size() > 0) {
					for (int i = 0; i < facilityList.size(); i++) {
						RentHouseDetail.Facility temp = facilityList.get(i);
						String facilityType = temp.id;
						if (!TextUtils.isEmpty(facilityType)) {
							// The facility id minus 9 picks the box, so id "14" gives 5 and checks
							// facilityBox6; ids outside 9 to 18 are ignored.
							int pos = Integer.parseInt(facilityType) - 9;
							switch (pos) {
							case 0:
								facilityBox1.setChecked(true);
								break;
							case 1:
								facilityBox2.setChecked(true);
								break;
							case 2:
								facilityBox3.setChecked(true);
								break;
							case 3:
								facilityBox4.setChecked(true);
								break;
							case 4:
								facilityBox5.setChecked(true);
								break;
							case 5:
								facilityBox6.setChecked(true);
								break;
							case 6:
								facilityBox7.setChecked(true);
								break;
							case 7:
								facilityBox8.setChecked(true);
								break;
							case 8:
								facilityBox9.setChecked(true);
								break;
							case 9:
								facilityBox10.setChecked(true);
							}
						}
					}
				}
			}
	    });
		apiRequest.execute(viewFinder, -1);
	}
	
	private void initViews() {
		setBackButtonVisible(true);
		setTitleBarText(true, "编辑房源");
		viewFinder.find(R.id.iv_title_bar_back).setOnClickListener(this);
		commissionEdit = (EditText) viewFinder.find(R.id.et_apartment_commission).view();
		communityText = (TextView) viewFinder.find(R.id.et_apartment_community).view();
		communityText.setOnClickListener(this);
		ownerNameEdit = (EditText) viewFinder.find(R.id.et_apartment_owner_name).view();
		ownerTelEdit = (EditText) viewFinder.find(R.id.et_apartment_owner_tel).view();
		tagLayout = viewFinder.find(R.id.layout_tag_array).view();
		// When the "flag" extra is "source", the layout_tag_array row is hidden and gets no
		// listener; any other value, including none, makes it open the commission-unit dialog.
		String flag = intent.getStringExtra("flag");
		if ("source".equals(flag)) { 
			tagLayout.setVisibility(View.GONE);
		} else {
			tagLayout.setOnClickListener(this);
		}
		viewFinder.find(R.id.layout_apartment_room_length).setOnClickListener(this);
		roomLayoutText = (TextView) viewFinder.find(R.id.tv_apartment_room_layout).view();
		commissionUnitLayout = viewFinder.find(R.id.layout_commission_unit).view();
		commissionUnitText = (TextView) viewFinder.find(R.id.tv_apartment_commission_tip).view(); 
		faceText = (TextView) viewFinder.find(R.id.tv_apartment_face).view(); 
		viewFinder.find(R.id.layout_apartment_face).setOnClickListener(this);
		viewFinder.find(R.id.iv_title_bar_back).setOnClickListener(this);
		priceEdit = (EditText) viewFinder.find(R.id.et_apartment_price).view();
		areaEdit = (EditText) viewFinder.find(R.id.et_apartment_area).view(); 
		unitNoEdit = (EditText) viewFinder.find(R.id.et_apartment_unit_no).view();
		floorEdit = (EditText) viewFinder.find(R.id.et_apartment_floor).view();
		totalFloorEdit = (EditText) viewFinder.find(R.id.et_apartment_total_floor).view();
		buildingNoEdit = (EditText) viewFinder.find(R.id.et_apartment_building_no).view();
		roomNoEdit = (EditText) viewFinder.find(R.id.et_apartment_room_no).view();
		tipAnchor = viewFinder.find(R.id.img_hint).view();
		tipAnchor.setOnClickListener(this);
		
		rentTypeText = (TextView) viewFinder.find(R.id.tv_rent_pay_type).view(); // 交租方式
		leaseTypeText = (TextView) viewFinder.find(R.id.tv_rent_type).view();    // 合租,整租
		rentTypeText.setOnClickListener(this);
		leaseTypeText.setOnClickListener(this);
		
		houseTypeText = (TextView) viewFinder.find(R.id.tv_rent_house_type).view();
		houseTypeText.setOnClickListener(this);
		decorationText = (TextView) viewFinder.find(R.id.tv_rent_decoration).view();
		decorationText.setOnClickListener(this);
		
		houseDescriptionView = (EditText) viewFinder.find(R.id.et_rent_house_description).view();
		
		photoGrid = (MyGridView) viewFinder.find(R.id.house_photo).view();
        // The lists are created here, before loadHouseDetail runs, and start with only the "1"
        // sentinel so that an empty grid shows just the add cell.
        pics = new ArrayList<PublishLease.Pics>();
        pendingUploads = new ArrayList<String>();
        photoPaths = new ArrayList<String>();
        photoPaths.add("1");
        photoAdapter = new PhotoAdapter(this);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Opens the picker only when the tapped cell is the last one and is the sentinel;
                // taps on photos do nothing, and with 9 photos no cell qualifies.
                if ("1".equals(photoPaths.get(photoPaths.size() - 1))
                        && position == photoPaths.size() - 1) {
                	PhotoPickerDialog photoPickerDialog = new PhotoPickerDialog(RentEditHouseSourceActivity.this,
                            anchorView, false, new PhotoPickerDialog.OnPhotoPickedListener() {
                                @Override
                                public void onPicked(File photoFile) {
                                	ArrayList<String> tempList = new ArrayList<String>();
                                	if (null == photoFile) {
                                		return;
                                	}
                                	// The URI string is used for display in the grid, and
                                	// pendingUploads gets the absolute path used for the upload;
                                	// both are appended after the existing photos.
                                	String pathString = Uri.fromFile(photoFile).toString();
                                	tempList.add(pathString);
                                	tempList.add("1");
                                	// 先去掉末尾的添加按钮，再追加
                                	photoPaths.remove(photoPaths.size() - 1);
            						photoPaths.addAll(tempList);
            						// Drops one trailing entry if the grid passed 9, which is the
            						// sentinel just appended.
            						if (photoPaths.size() > 9) {
            							photoPaths.remove(photoPaths.size() - 1);
            						}
                                    pendingUploads.add(photoFile.getAbsolutePath());
                                    photoAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onPickedMultiple(File[] photos) {
                                    // Each picked file goes into pendingUploads in order, then all
                                    // the URIs plus a new sentinel replace the old sentinel; one
                                    // trailing entry is removed if the grid passes 9.
                                    if (photos != null && photos.length > 0) {
                                    	ArrayList<String> imgList = new ArrayList<String>();
                        				for (int i = 0; i < photos.length; i++) {
                        					String pathString = Uri.fromFile(photos[i]).toString();
                        					imgList.add(pathString);
                        					pendingUploads.add(photos[i].getAbsolutePath());
                        				}
                        				imgList.add("1");
                        				photoPaths.remove(photoPaths.size() - 1);
                        				photoPaths.addAll(imgList);
                        				if(photoPaths.size() > 9 ) {
                        					photoPaths.remove(photoPaths.size() - 1);
                        				}
                        				photoAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    // The picker limit is the number of free slots: 9 minus the photos held, so 3
                    // photos plus "1" gives 9 - 3 = 6.
                    photoPickerDialog.setMaxCount(9 - (photoPaths.size() - 1)).showAt(Gravity.BOTTOM, 0, 0);
                }
            }
        });
		
		viewFinder.find(R.id.layout_apartment_delete_lease).setOnClickListener(this);
		viewFinder.find(R.id.layout_apartment_update_lease).setOnClickListener(this);
		publishButton = (TextView) viewFinder.find(R.id.layout_apartment_suspend_lease).view(); 
		publishButton.setOnClickListener(this); 
		// With auditStatus "1" and status "0" the publish-rank row is hidden.
		if ("1".equals(auditStatus) && "0".equals(status)) {
			viewFinder.find(R.id.layout_apartment_publish_rank).setVisibility(View.GONE);
		}
		// The button text follows status: "1" shows the pause label and "3" shows the resume
		// label; other values keep the text from the layout.
		if ("1".equals(status)) {
			publishButton.setText("暂停出租");
		} else if ("3".equals(status)) {
			publishButton.setText("恢复出租");
		}

		tagBox1 = (CheckBox) viewFinder.find(R.id.cb_tag_1).view(); 
		tagBox2 = (CheckBox) viewFinder.find(R.id.cb_tag_2).view(); 
		tagBox3 = (CheckBox) viewFinder.find(R.id.cb_tag_3).view();
		
		facilityBox1 = (CheckBox) viewFinder.find(R.id.cb_facility_1).view();
		facilityBox2 = (CheckBox) viewFinder.find(R.id.cb_facility_2).view();
		facilityBox3 = (CheckBox) viewFinder.find(R.id.cb_facility_3).view();
		facilityBox4 = (CheckBox) viewFinder.find(R.id.cb_facility_4).view();
		facilityBox5 = (CheckBox) viewFinder.find(R.id.cb_facility_5).view();
		facilityBox6 = (CheckBox) viewFinder.find(R.id.cb_facility_6).view();
		facilityBox7 = (CheckBox) viewFinder.find(R.id.cb_facility_7).view();
		facilityBox8 = (CheckBox) viewFinder.find(R.id.cb_facility_8).view();
		facilityBox9 = (CheckBox) viewFinder.find(R.id.cb_facility_9).view();
		facilityBox10 = (CheckBox) viewFinder.find(R.id.cb_facility_10).view();
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is built on each click; only the community picker uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		// This row sets the commission unit: button 0 shows "元/套" and any other button shows "%".
		// The unit is only displayed, and the save path does not read it.
		case R.id.layout_tag_array:  // 佣金单位
			ConfirmDialogHelper.showConfirm(this, "按套计算", "按成交价百分比计算", new ConfirmDialogHelper.OnConfirmListener() {
				@Override
				public void onConfirm(int whichButton) {
					commissionUnitLayout.setVisibility(View.VISIBLE);
					if (whichButton == 0) {
						commissionUnitText.setText("元/套");
					} else {
						commissionUnitText.setText("%");
					}
				}
			});
			break;
		case R.id.img_hint:  // 佣金提示
			// Builds a popup with the commission hint and shows it below tipAnchor.
			if (null == tipPopup || !tipPopup.isShowing()) {
				View view = LayoutInflater.from(this).inflate(R.layout.system_notice_item, null);
				TextView textView = (TextView) view.findViewById(R.id.tv_system_notice);
				textView.setText("可根据整租合租等情况设置相应奖励，如填写“半月房租”");
				PopupWindow popupWindow = new PopupWindow(this);
				popupWindow.setContentView(view);
				// The background drawable lets the focusable popup close on an outside touch or
				// the back key, which older Android versions do not do without one.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);
				popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.showAsDropDown(tipAnchor);
			} else {
				tipPopup.dismiss();
			}
			break;
		case R.id.et_apartment_community:  // 选择小区
            intent.setClass(this, SelectCommunityActivity.class);
            // Request code 1 is matched in onActivityResult, which fills communityText and
            // communityId from the returned community.
            startActivityForResult(intent, 1);
            break;
        case R.id.tv_rent_pay_type:  // 交租方式
        	ArrayList<String> payList = new ArrayList<String>();
            payList.add("押一付一");
            payList.add("押二付一");
            payList.add("押三付一");
            payList.add("押一付二");
            payList.add("押二付二");
            payList.add("押一付三");
            payList.add("半年付");
            payList.add("年付");
            payList.add("面议");
            // The pay code is the list index plus one: "押一付一" gives "1", and "面议", the ninth
            // entry, gives "9".
            ConfirmDialogHelper.showList(this, payList, 0, new ConfirmDialogHelper.OnItemSelectListener() {
				@Override
				public void onItemSelected(String text, int which) {
					rentTypeText.setText(text);
					payType = which + 1 + "";
				}
			});
            break;
		case R.id.tv_rent_type:  // 出租类型
			ArrayList<String> leaseList = new ArrayList<String>();
            leaseList.add("整租");
            leaseList.add("合租");
            // "整租" gives "1" and "合租" gives "2".
            ConfirmDialogHelper.showList(this, leaseList, 1, new ConfirmDialogHelper.OnItemSelectListener() {
				@Override
				public void onItemSelected(String text, int which) {
					leaseTypeText.setText(text);
					leaseType = which + 1 + "";
				}
			});
            break;
		case R.id.layout_apartment_room_length:  // 户型
			HouseTypePickerDialog houseTypePickerDialog = new HouseTypePickerDialog();
			// The picker returns the label text and three counts, which are kept as strings for
			// UpdateLease.
			houseTypePickerDialog.show(RentEditHouseSourceActivity.this, new HouseTypePickerDialog.OnHouseTypeSelectListener() {
                @Override
                public void onSelected(String houseType, int room, int hall, int wc) {
                	roomLayoutText.setText(houseType);
                	roomCount = room + "";
                	hallCount = hall + "";
                	bathCount = wc + "";
                }
            }, new HouseTypePickerDialog.OnCancelListener() {
				@Override
				public void onCancel() {
					
				}
            });
            break;
		case R.id.layout_apartment_face:  // 朝向
			ArrayList<String> directionList = new ArrayList<String>();
			directionList.add("南北");
            directionList.add("南");
            directionList.add("东南");
            directionList.add("东");
            directionList.add("东北");
            directionList.add("东西");
            directionList.add("西北");
            directionList.add("北");
            directionList.add("西");
            directionList.add("西南");
            // Ten directions are coded 1 to 10 in list order, so "东" at index 3 gives "4".
            ConfirmDialogHelper.showList(this, directionList, 0, new ConfirmDialogHelper.OnItemSelectListener() {
				@Override
				public void onItemSelected(String text, int which) {
					faceText.setText(text);
					faceCode = which + 1 + "";
				}
			});
            break;
		case R.id.tv_rent_house_type:  // 房源类型
			ArrayList<String> housesourceList = new ArrayList<String>();
			housesourceList.add("普通住宅");
            housesourceList.add("公寓");
            housesourceList.add("别墅");
            housesourceList.add("四合院");
            housesourceList.add("平房");
            housesourceList.add("其他");
            // Six house types are coded 1 to 6, so "其他" gives "6".
            ConfirmDialogHelper.showList(this, housesourceList, 0, new ConfirmDialogHelper.OnItemSelectListener() {
				@Override
				public void onItemSelected(String text, int which) {
					houseTypeText.setText(text);
					houseType = which + 1 + "";
				}
			});
            break;
		case R.id.tv_rent_decoration:  // 装饰类型
			ArrayList<String> decorateList = new ArrayList<String>();
			decorateList.add("精装修");
            decorateList.add("毛坯");
            decorateList.add("普通装修");
            decorateList.add("豪华装修");
            // Four decoration types are coded 1 to 4, so "毛坯" gives "2".
            ConfirmDialogHelper.showList(this, decorateList, 0, new ConfirmDialogHelper.OnItemSelectListener() {
				@Override
				public void onItemSelected(String text, int which) {
					decorationText.setText(text);
					decoration = which + 1 + "";
				}
			});
            break;
		case R.id.layout_apartment_update_lease:
			// Sends action "5", which operateLease turns into auditStatus "5" with no status.
			operateLease("5", null);
			break;
		case R.id.layout_apartment_suspend_lease:
			// With auditStatus "1" and status "2" the listing is reported as already rented and
			// nothing is sent.
			if ("1".equals(auditStatus) && "2".equals(status)) {
				ToastUtil.show(this, "房屋已出租");
			} else {
				if ("1".equals(status)) {
					String textTwo = "已租";
					// For status "1" a three-button dialog decides: button 1 marks the listing
					// rented, and buttons 0 and 2 pause it with that button's text as the end
					// cause.
					ConfirmDialogHelper.showConfirm3(this, "承租人已付定金", textTwo, "暂时不租了", 
							new ConfirmDialogHelper.OnConfirmListener() {
						@Override
						public void onConfirm(int whichButton) {
							if (whichButton == 1) {
								operateLease("2", null); // 已出租
							} else if (whichButton == 0) {
								operateLease("1", "承租人已付定金"); // 暂停出租--承租人已付定金
							} else if (whichButton == 2) {
								operateLease("1", "暂时不租了"); // 暂停出租--暂时不租了
							}
						}
					});
				} else if ("3".equals(status)) {
					// A paused listing (status "3") is resumed with no end cause; any other status
					// makes this button do nothing.
					operateLease("1", null); // 恢复出租
				}
			}
			break;
		case R.id.layout_apartment_delete_lease:
			// This button runs the full save. Fields are checked in form order, the first empty or
			// invalid one shows a toast and returns, and nothing is uploaded or sent until every
			// check passes.
			final UpdateLease updateLease = new UpdateLease();
			updateLease.propertyId = propertyId;
			// 佣金
			String commission = commissionEdit.getText().toString().trim();
			if (TextUtils.isEmpty(commission)) {
				ToastUtil.show(this, "请输入佣金");
				return;
			}
			updateLease.commission = commission;
			// 小区ID
			if (TextUtils.isEmpty(communityId)) {
				ToastUtil.show(this, "请选择小区");
				return;
			}
			updateLease.regionId = communityId;
			// 业主姓名
			String ownername = ownerNameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(ownername)) {
				ToastUtil.show(this, "请输入业主姓名");
				return;
			}
			updateLease.ownerName = ownername;
			// 业主电话
			String tel = ownerTelEdit.getText().toString().trim();
			if (TextUtils.isEmpty(tel)) {
				ToastUtil.show(this, "请输入业主电话");
				return;
			} else if (!HouseDictionary.isValidPhone(tel)) {
				ToastUtil.show(this, "电话号码格式错误");
				return;
			}
			updateLease.ownerTel = tel;
			// 交租方式
			if (TextUtils.isEmpty(payType)) {
				ToastUtil.show(this, "请选择交租方式");
				return;
			}
			updateLease.payType = payType;
			// 出租类型
			if (TextUtils.isEmpty(leaseType)) {
				ToastUtil.show(this, "请选择出租类型");
				return;
			}
			updateLease.leaseType = leaseType;
			// The counts come from the server or the picker; a null or empty count in any of them
			// blocks saving.
			if (TextUtils.isEmpty(roomCount) || TextUtils.isEmpty(hallCount) || TextUtils.isEmpty(bathCount)
					|| "".equals(roomCount) || "".equals(hallCount) || "".equals(bathCount)) {
				ToastUtil.show(this, "请选择户型");
				return;
			}
			// 户型
			updateLease.apartmentOne = roomCount;
			updateLease.apartmentTwo = hallCount;
			updateLease.apartmentThree = bathCount;
			// 朝向
			if (TextUtils.isEmpty(faceCode)) {
				ToastUtil.show(this, "请选择朝向");
				return;
			}
			updateLease.faceCode = faceCode;
			// 价格
			String price = priceEdit.getText().toString().trim();
			if (TextUtils.isEmpty(price)) {
				ToastUtil.show(this, "请输入价格");
				return;
			}
			updateLease.price = price;
			// 面积
			String area = areaEdit.getText().toString().trim();
			if (TextUtils.isEmpty(area)) {
				ToastUtil.show(this, "请输入面积");
				return;
			}
			updateLease.meterSquare = area;
			// 单元号
			String unitNum = unitNoEdit.getText().toString().trim();
			if (TextUtils.isEmpty(unitNum)) {
				ToastUtil.show(this, "请输入单元号");
				return;
			}
			updateLease.unitNo = unitNum;
			// 楼层
			String floor = floorEdit.getText().toString().trim();
			if (TextUtils.isEmpty(floor)) {
				ToastUtil.show(this, "请输入所在楼层");
				return;
			}
			updateLease.floor = floor;
			// 总楼层
			String allfloor = totalFloorEdit.getText().toString().trim();
			if (TextUtils.isEmpty(allfloor)) {
				ToastUtil.show(this, "请输入楼层数");
				return;
			}
			updateLease.totalFloor = allfloor;
			// 楼号
			String code1 = buildingNoEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code1)) {
				ToastUtil.show(this, "请输入楼号");
				return;
			}
			updateLease.buildingNo = code1;
			// 房间号
			String code = roomNoEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.show(this, "请输入房间号");
				return;
			}
			updateLease.room = code;
			// 图片
			if (photoPaths.size() == 1) {
				ToastUtil.show(this, "请选择图片");
				return;
			}
			// 房源类型
			if (TextUtils.isEmpty(houseType)) {
				ToastUtil.show(this, "请选择房源类型");
				return;
			}
			updateLease.houseType = houseType;
			// 装修类型
			if (TextUtils.isEmpty(decoration)) {
				ToastUtil.show(this, "请选择装修类型");
				return;
			}
			updateLease.decoration = decoration;
			// 标签
			ArrayList<String> t_tags = new ArrayList<String>();
			if (tagBox1.isChecked()) {
				t_tags.add("19");
			}
			if (tagBox2.isChecked()) {
				t_tags.add("20");
			}
			if (tagBox3.isChecked()) {
				t_tags.add("21");
			}
			if (t_tags.size() == 0) {
				ToastUtil.show(this, "请选择房屋标签");
				return;
			}
			updateLease.tags = t_tags;
			// 封面图片
			updateLease.headPicId = "6,065f5f29ebe2";
			// 房源来源
			updateLease.sourceType = sourceType;  
			// 房源设施
			ArrayList<String> t_facilities = new ArrayList<String>();
			if (facilityBox1.isChecked()) {
				t_facilities.add("9");
			}
			if (facilityBox2.isChecked()) {
				t_facilities.add("10");
			}
			if (facilityBox3.isChecked()) {
				t_facilities.add("11");
			}
			if (facilityBox4.isChecked()) {
				t_facilities.add("12");
			}
			if (facilityBox5.isChecked()) {
				t_facilities.add("13");
			}
			if (facilityBox6.isChecked()) {
				t_facilities.add("14");
			}
			if (facilityBox7.isChecked()) {
				t_facilities.add("15");
			}
			if (facilityBox8.isChecked()) {
				t_facilities.add("16");
			}
			if (facilityBox9.isChecked()) {
				t_facilities.add("17");
			}
			if (facilityBox10.isChecked()) {
				t_facilities.add("18");
			}
			if (t_facilities.size() == 0) {
				ToastUtil.show(this, "请选择房屋设施");
				return;
			}
			updateLease.facilities = t_facilities;
			// 房源描述
			String houseDescription = houseDescriptionView.getText().toString().trim();
			if (TextUtils.isEmpty(houseDescription)) {
				ToastUtil.show(this, "请输入房屋情况");
				return;
			}
			updateLease.houseDescription = houseDescription;
			
			// Cancelled by submitLease's callback or by a failed upload; setCanceledOnTouchOutside
			// also lets a tap outside close it.
			loadingDialog = LoadingDialog.create(this);
	        loadingDialog.setCanceledOnTouchOutside(true);
            // Must be assigned before uploadNextPic, because with nothing to upload that method
            // sends the message at once. pics is read only when the message arrives, so newly
            // uploaded ids are included.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    updateLease.pics = pics;
                    if (null != pics && pics.size() > 0) {
                    	// The first picture becomes the head picture: loaded images come first,
                    	// then uploads in order.
                    	updateLease.headPicId = pics.get(0).picId;
                    }
                    submitLease(updateLease);
                }
            };
            // Starts the upload chain, which ends in the Handler message when every photo is on
            // the server.
            uploadNextPic();
			break;
		case R.id.iv_title_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	// 编辑房源
	private void submitLease(UpdateLease updateLease) {
		// The loading dialog is cancelled before anything else, so it closes on every outcome; an
		// abort or a failed request shows nothing else.
		ApiRequest<BaseResponse> apiRequest = ApartmentApi.updateLease(updateLease);
		apiRequest.setCallback(new ResponseCallback<BaseResponse>() {
			@Override
			public void handleResponse(String requestUrl, BaseResponse result, ResponseStatus status) {
				loadingDialog.cancel();
				if (getAbort() || null == result || status.getStatusCode() != 200 ) {
					return;
				}
				String code = result.code;
				// Code "1" means success: RESULT_OK is set and the screen closes. Any other code
				// shows the server message and keeps the form open for another try.
				if ("1".equals(code)) {
					ToastUtil.show(RentEditHouseSourceActivity.this, "编辑成功");
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.show(RentEditHouseSourceActivity.this, result.message);
				}
			}
		});
		apiRequest.execute(viewFinder, -1);
	}

	// 操作房源 action: 1(暂停/恢复出租),2(已出租),5
	private void operateLease(String action, String endCause) {
		// Maps the action to the status and auditStatus that are sent. Action "1" flips status "1"
		// to "3" (pause) or "3" to "1" (resume) and clears auditStatus; "2" sends status "2" and
		// clears auditStatus; "5" sends no status and auditStatus "5". For action "1" with any
		// other status, status_t stays "".
		String status_t = "";
		if ("1".equals(action)) {
			// This writes the auditStatus field itself, so the changed value also stays for later
			// checks in this screen, such as the rented check on the pause button.
			auditStatus = null;
			if ("1".equals(status)) {
				status_t = "3";  // 暂停出租
			} else if ("3".equals(status)) {
				status_t = "1";  // 恢复出租
			}
		} else if ("5".equals(action)) {
			status_t = null;
			auditStatus = "5";
		} else if ("2".equals(action)) {
			status_t = "2";    // 已出租
			auditStatus = null;
		} 
    	
    	// A local dialog, separate from the loadingDialog field used by the save path; the
    	// callback cancels it on every path.
    	final LoadingDialog loadingDialog = LoadingDialog.create(this);
    	ApiRequest<BaseResponse> apiRequest = ApartmentApi.operateLease("2", propertyId, status_t, endCause, auditStatus);
		apiRequest.setCallback(new ResponseCallback<BaseResponse>() {
			@Override
			public void handleResponse(String requestUrl, BaseResponse result, ResponseStatus status) {
				if (getAbort()) {
					loadingDialog.cancel();
					return;
				}
				// Only a 200 response with code "1" sets RESULT_OK and finishes. Other codes show
				// the server message, and a failed request shows nothing.
				if (null != result && status.getStatusCode() == 200 ) {
					String code = result.code;
					if ("1".equals(code)) {
						ToastUtil.show(RentEditHouseSourceActivity.this, "操作成功");
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.show(RentEditHouseSourceActivity.this, result.message);
					}
				}
				loadingDialog.cancel();
			}
		});
		apiRequest.execute(viewFinder, -1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with RESULT_OK is handled; data must then carry a Serializable
		// "community" extra.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			CommunityList.Community community = (CommunityList.Community) data.getSerializableExtra("community");
			communityText.setText(community.name);
			communityId = community.id;
		}
	}
	
	/**
	 * The grid adapter reads and edits the activity's photo lists directly, so it shares one state
	 * with the picker callbacks and the upload chain.
	 */
	public class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;

        private DisplayImageOptions displayOptions;

		public PhotoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Shows a placeholder while an image loads and caches decoded images in memory.
            displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_loading)
                    .cacheInMemory(true).build();
        }
		
		@Override
		public int getCount() {
			// The count includes the sentinel cell.
			return photoPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return photoPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call instead of reusing convertView, so each cell's
			// listeners are bound to its current position.
			View view = inflater.inflate(R.layout.upload_photo, null);
            ImageView image = (ImageView) view.findViewById(R.id.photo_view);
            final String path = photoPaths.get(position);
            View photoDelete = view.findViewById(R.id.photo_delete);
            if (position == photoPaths.size() - 1) {
                if ("1".equals(path)) {
                    image.setImageResource(R.drawable.btn_core_addphoto);
                    photoDelete.setVisibility(View.GONE);
                } else {
                	ImageLoader.getInstance().displayImage(path, image, displayOptions);
                }
            } else {
            	ImageLoader.getInstance().displayImage(path, image, displayOptions);
            }
            photoDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Deleting removes the same index from photoPaths, pendingUploads and, when
                    // present, pics. The size test on pendingUploads must run before its own
                    // removal: 9 entries means the grid held 9 photos and no sentinel, so "1" is
                    // appended to restore the add cell, and deleting one of 9 leaves 8 photos plus
                    // "1".
                    if (!"1".equals(path)) {
                    	if (pendingUploads.size() == 9) {    // 当超过9张之后，不加“1”；当不够9张时，最后一张加“1”
                    		photoPaths.remove(position);
            				photoPaths.add("1");
                    	} else {
                    		photoPaths.remove(position);
                    	}
                    	PhotoAdapter.this.notifyDataSetChanged();
                        pendingUploads.remove(position);
                        // pics holds entries only for loaded or uploaded images, so the index is
                        // checked before removing.
                        if (position < pics.size()) {
                        	pics.remove(position);
                        }
                    }
                }
            });
            return view;
		}
		
	}
	
	/**
	 * Uploads pending photos one at a time in list order. Each success adds its id to pics, marks
	 * the entry "load" and recurses, and message 100 is sent once every entry is "load".
	 */
	private void uploadNextPic() {
        // Finds the first entry not marked "load"; for example ["load", "load", "/sdcard/a.jpg"]
        // gives next = 2.
        int next = 0;
        while (null != pendingUploads && next < pendingUploads.size()
                && "load".equals(pendingUploads.get(next))) {   // 已有图片无需上传
            next++;
        }
        if (null != pendingUploads && next < pendingUploads.size()) {
            final int index = next;
            // index is final so that the callback marks the slot it uploaded.
            ApiRequest<PostImageResponse> uploadImages = ImageUrls.uploadImages(pendingUploads.get(index));
            uploadImages.setCallback(new ResponseCallback<PostImageResponse>() {
                @Override
                public void handleResponse(String requestUrl, PostImageResponse result, ResponseStatus status) {
                    // On failure the failed path stays in place, and earlier uploads are
                    // already marked "load". The next save resumes from that image without
                    // uploading the earlier ones again.
                    if (null == result || null == result.fid) {
                        // On failure the dialog closes and a toast is shown, but the Handler gets
                        // no message, so nothing is submitted.
                        loadingDialog.cancel();
                        ToastUtil.showToast(Toast.LENGTH_SHORT, "上传图片失败，网络连接异常！");
                        return;
                    }
                    // The new entry carries only the returned id, with no description.
                    PublishLease.Pics pic = new PublishLease().new Pics();
                    pic.picId = result.fid; 
                    pics.add(pic);
                    pendingUploads.set(index, "load");
                    // The next upload starts only from this callback, so uploads run one after
                    // another and never in parallel.
                    uploadNextPic();
                }
            });
            uploadImages.execute(viewFinder);
        } else {
            // Reached when no entry is left to upload, including when every photo was already on
            // the server.
            handler.sendEmptyMessage(100);
        }
    }
}
