/*
 * Collects the rest of a second-hand house listing on top of the PublishSale passed in the
 * starting Intent, lets the user pick up to nine photos, and submits the listing. On submit, the
 * form is validated into publishSale, the local photos are uploaded one at a time, and a Handler
 * message triggers the publish request once every photo has an id. Three lists share state.
 * photoPaths backs the grid and ends with the "1" add-tile marker while there is room.
 * localPhotoPaths holds the files to upload, and uploadedPics collects the returned ids in upload
 * order. AppConfig.platformType 5 switches the wording to publishing, hides the agreement row and
 * makes tags and descriptions mandatory; other platforms require the agreement checkbox instead.
 */
package com.calnovan.client.view.apartment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.apartment.BaseResponse;
import com.calnovan.client.bean.apartment.PublishLease;
import com.calnovan.client.bean.apartment.PublishSale;
import com.calnovan.client.view.AdActivity;
import com.calnovan.client.view.o2o.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.ApartmentApi;
import unnamed.AppConfig;
import unnamed.ConfirmDialogHelper;
import unnamed.ImageUrls;
import unnamed.LoadingDialog;
import unnamed.PhotoPickerPopup;
import unnamed.ToastUtil;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.ImageLoader;

public class ScendHouseAddSourceActivity extends ApartmentBaseActivity implements
		View.OnClickListener {
	/** 二手房发布的数据 */
	private PublishSale publishSale;
	/** 图片展示 */
	private MyGridView photoGrid;
	/** 用于上传服务器的图片 */
	private ArrayList<PublishLease.Pics> uploadedPics ;
	/** 用于上传的图片 */
	private List<String> localPhotoPaths;
	/** 用于添加和展示的图片 */
	private List<String>  photoPaths;

	// photoPaths末尾的"1"表示添加按钮，其余为用户添加的图片
	private PhotoAdapter photoAdapter;
	/** 视图查询 */
	ViewFinder viewFinder;
	/** 上传图片后消息处理 */
	private Handler uploadHandler;
	/** 加载对话框 */
	private LoadingDialog  loadingDialog ;
	/** 锚点布局 */
	private View anchorView;
	/** 提交按钮 */
	private TextView submitView;
	/** 房源类型 */
	private String houseType;
	/** 装修类型 */
	private String decoration;
	/** 房源类型view */
	private TextView houseTypeView;
	/** 装修类型view */
	private TextView decorationView;
	/** 标签 */
	private CheckBox tagCheck1, tagCheck2, tagCheck3, tagCheck4, tagCheck5, tagCheck6, tagCheck7, tagCheck8;
	/** 房屋情况 */
	private EditText houseDescriptionEdit;
	/** 学区description */
	private EditText eduDescriptionEdit;
	/** 装修 */
	private EditText decorationEdit;
	/** 协议 */
	private CheckBox agreementCheckBox;
	private Intent intent;

	/**
	 * The agreement row; it is hidden on platform 5, which matches the submit handler skipping the
	 * agreement check there.
	 */
	private View entrustView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apartment_activity_house_choice_land_search_rent_new_source);
		viewFinder = new ViewFinder(this);
		anchorView = findViewById(R.id.second_source_layout);
		intent = this.getIntent();
		// The submit handler writes form values into this object, so it needs a PublishSale under
		// the "publishsale" extra.
		publishSale = (PublishSale) intent.getSerializableExtra("publishsale");
		initViews();
	}

	/**
	 * Sends publishSale once the upload step has filled pics and headPicId. On HTTP 200 with body
	 * code "1" it toasts success, sets result 1 and finishes; any other body code shows the
	 * server's message.
	 */
	private void publishHouse() {
		ApiRequest<BaseResponse> request = ApartmentApi.publishSale(publishSale);
		request.setCallback(new ResponseCallback() {
			@Override
			public void callback(String url, Object result,
					ResponseStatus status) {
				handleResponse(url, (BaseResponse) result, status);
			}

			public void handleResponse(String url, BaseResponse object,
					ResponseStatus status) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
				// Re-enabled before the abort and empty-body check, so the user can retry even
				// when nothing usable came back.
				submitView.setClickable(true);
				// Nothing more happens when getAbort() is true or there is no body, and a non-200
				// status shows no message either.
				if (getAbort() || object == null) {
					return;
				}
				if (status.getCode() == 200) {
					if ("1".equals(object.code)) {
						if (AppConfig.platformType == 5) {
							ToastUtil.show(ScendHouseAddSourceActivity.this,
									"发布成功");
						}else {
							ToastUtil.show(ScendHouseAddSourceActivity.this,
									"委托成功");
						}
						setResult(1);
						finish();
					}else {
						ToastUtil.show(ScendHouseAddSourceActivity.this,
								object.message);
					}
				}
			}
		});
		request.execute(viewFinder, new long[] { -1 });
	}

	/**
	 * Binds the views, sets platform-specific texts, seeds the photo list with the add marker, and
	 * wires the grid and the agreement link.
	 */
	private void initViews() {
		setBackButtonVisible(true);
		houseTypeView = (TextView) viewFinder.id(R.id.second_source_house_type).getView();
		houseTypeView.setOnClickListener(this);
		decorationView = (TextView) viewFinder.id(R.id.second_source_decoration).getView();
		decorationView.setOnClickListener(this);
		submitView = (TextView) viewFinder.id(R.id.second_source_ok).getView();
		entrustView = viewFinder.id(R.id.agreement_rl).getView();

		// 根据平台设置标题和按钮文字
		if (AppConfig.platformType == 5) {
			submitView.setText("发布房源");
			setTitleBarText(true, "发布房源-二手房");
			entrustView.setVisibility(View.GONE);
		} else {
			setTitleBarText(true, "委托房源-二手房");
			submitView.setText("委托房源");
		}
		submitView.setOnClickListener(this);

		// 房源基础情况等
		houseDescriptionEdit = (EditText) viewFinder.id(R.id.house_descrition).getView();
		eduDescriptionEdit = (EditText) viewFinder.id(R.id.edu_description).getView();
		decorationEdit = (EditText) viewFinder.id(R.id.decoration_description).getView();

		// 房屋标签
		tagCheck1 = (CheckBox) viewFinder.id(R.id.tag_check1).getView();
		tagCheck2 = (CheckBox) viewFinder.id(R.id.tag_check2).getView();
		tagCheck3 = (CheckBox) viewFinder.id(R.id.tag_check3).getView();
		tagCheck4 = (CheckBox) viewFinder.id(R.id.tag_check4).getView();
		tagCheck5 = (CheckBox) viewFinder.id(R.id.tag_check5).getView();
		tagCheck6 = (CheckBox) viewFinder.id(R.id.tag_check6).getView();
		tagCheck7 = (CheckBox) viewFinder.id(R.id.tag_check7).getView();
		tagCheck8 = (CheckBox) viewFinder.id(R.id.tag_check8).getView();
		
		photoGrid = (MyGridView) viewFinder.id(R.id._gridview).getView();
		uploadedPics = new ArrayList<PublishLease.Pics>();
		localPhotoPaths = new ArrayList<String>();
		photoPaths = new ArrayList<String>();
		// The list starts as just the "1" marker, so the grid first shows only the add tile.
		photoPaths.add("1");
		photoAdapter = new PhotoAdapter(this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps act only while the list still ends with the marker and the tapped tile is
				// that marker. Photo tiles ignore taps, and once the marker has been trimmed away
				// at nine photos, no tile opens the picker.
				if ("1".equals(photoPaths.get(photoPaths.size() - 1))) {
					if (position == photoPaths.size() - 1) { // 添加图片
						PhotoPickerPopup rs = new PhotoPickerPopup(
								ScendHouseAddSourceActivity.this,
								anchorView,
								false, new PhotoPickerPopup.OnPhotoPickedListener() {

									@Override
									public void onPhotosPicked(File[] files) {
										// Each picked file is kept twice: as a file URI for the
										// image loader and as an absolute path for uploading.
										if (files != null && files.length > 0) {
											ArrayList<String> pathList = new ArrayList<String>();
											for (int i = 0; i < files.length; i++) {
												String Path = Uri
														.fromFile(files[i])
														.toString();
												pathList.add(Path);
												localPhotoPaths
														.add(files[i]
																.getAbsolutePath());
											}
											pathList.add("1");
											// 拿掉最后元素“1”
											photoPaths.remove(photoPaths.size() - 1);
											photoPaths.addAll(pathList);
											// Example: 8 photos plus the marker is size 9;
											// removing the marker gives 8, adding one URI and "1"
											// gives 10, and because 10 > 9 the trailing "1" is
											// dropped, leaving 9 photos and no add tile.
											if (photoPaths.size() > 9) {
												photoPaths.remove(photoPaths
														.size() - 1); //控制图片个数
											}
											photoAdapter.notifyDataSetChanged();
										}
									}

									@Override
									public void onCancel() {
									}

									@Override
									public void onPhotoPicked(File photoFile) {
										// Single-pick path with the same marker handling as the
										// multi-pick path; here the upload path is recorded after
										// the trim.
										ArrayList<String> pathList = new ArrayList<String>();
										if (photoFile != null) {
											String path = Uri.fromFile(
													photoFile).toString();
											pathList.add(path);
											pathList.add("1");
											// 拿掉最后元素“1”
											photoPaths.remove(photoPaths.size() - 1);
											photoPaths.addAll(pathList);
											if (photoPaths.size() > 9) {
												photoPaths.remove(photoPaths
														.size() - 1); //控制图片个数
											}
											localPhotoPaths
													.add(photoFile
															.getAbsolutePath());
											photoAdapter.notifyDataSetChanged();
										}
									}

								});
						// The pick limit is 9 minus the photos already shown (size - 1 because the
						// last entry is the marker); for example, 3 photos plus the marker gives
						// size 4 and a limit of 6.
						rs.setMaxCount(9 - (photoPaths.size() - 1)).showAtGravity(Gravity.BOTTOM, 0, 0);
					}
				} 
			}
		});
		
		// 协议是否同意
		agreementCheckBox = (CheckBox) viewFinder.id(R.id.agreement_checkbox).getView();
		ViewFinder viewFinder2 = viewFinder.id(R.id.agreement_tv);
		// Tapping the agreement text opens the agreement page in AdActivity.
		viewFinder2.clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url="http://www.housing-portal.example/new/html/2015/Relatedprotocol_0722/154.html";
				AdActivity.start(ScendHouseAddSourceActivity.this, url);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.second_source_house_type:
			ArrayList<String> housesourceList = new ArrayList<String>();
			housesourceList.add("普通住宅");
			housesourceList.add("公寓");
			housesourceList.add("别墅");
			housesourceList.add("四合院");
			housesourceList.add("平房");
			housesourceList.add("其他");
			ConfirmDialogHelper.showListDialog(ScendHouseAddSourceActivity.this, housesourceList,
					0, new ConfirmDialogHelper.OnItemSelectedListener() {

						@Override
						public void onItemSelected(String value, int position) {
							houseTypeView.setText(value);
							// The type is stored as the 1-based position of the chosen entry, so
							// position 1 (the second entry) becomes "2".
							houseType = (position + 1) + "";
						}
					});
			break;

		case R.id.second_source_decoration:
			ArrayList<String> decorateList = new ArrayList<String>();
			decorateList.add("精装修");
			decorateList.add("毛坯");
			decorateList.add("普通装修");
			decorateList.add("豪华装修");
			ConfirmDialogHelper.showListDialog(ScendHouseAddSourceActivity.this, decorateList,
					0, new ConfirmDialogHelper.OnItemSelectedListener() {

						@Override
						public void onItemSelected(String value, int position) {
							decorationView.setText(value);
							// Same 1-based encoding as the house type: position 0 becomes "1".
							decoration = (position + 1) + "";
						}
					});
			break;
		// Checks run in order, and the first failure shows a toast and returns before the loading
		// dialog, upload or button disabling.
		case R.id.second_source_ok:
			// At least one local photo is required, so the upload chain always has something to
			// send on the first attempt.
			if(localPhotoPaths.size() == 0){
				ToastUtil.show(this, "请选择图片");
				return;
			}
			if (TextUtils.isEmpty(houseType)) {
				ToastUtil.show(this, "请选择房源类型");
				return;
			} else {
				publishSale.houseType = houseType;
			}
			if (TextUtils.isEmpty(decoration)) {
				ToastUtil.show(this, "请选择装修类型");
				return;
			} else {
				publishSale.decoration = decoration;
			}

			// Tags are sent as "1" to "8" in checkbox order; only checked boxes are included.
			ArrayList<String> tagList = new ArrayList<String>();
			if (tagCheck1.isChecked()) {
				tagList.add("1");
			}
			if (tagCheck2.isChecked()) {
				tagList.add("2");
			}
			if (tagCheck3.isChecked()) {
				tagList.add("3");
			}
			if (tagCheck4.isChecked()) {
				tagList.add("4");
			}
			if (tagCheck5.isChecked()) {
				tagList.add("5");
			} 
			if (tagCheck6.isChecked()) {
				tagList.add("6");
			}
			if (tagCheck7.isChecked()) {
				tagList.add("7");
			}
			if (tagCheck8.isChecked()) {
				tagList.add("8");
			}

			// Only platform 5 requires a tag and the three descriptions; on other platforms empty
			// values are stored as they are.
			if (AppConfig.platformType == 5 && tagList.size() == 0) {
				ToastUtil.show(this, "请选择房屋标签");
				return;
			}
			// Assigned even when empty, so a submit with no checked box clears any earlier tags.
			publishSale.tags = tagList;

			String houseDescription = houseDescriptionEdit.getText().toString()
					.trim();
			if (AppConfig.platformType == 5 &&TextUtils.isEmpty(houseDescription)) {
				ToastUtil.show(this, "请输入房屋情况");
				return;
			}
			publishSale.houseDescription = houseDescription;
			String edudescription = eduDescriptionEdit.getText().toString()
					.trim();
			if (AppConfig.platformType == 5 && TextUtils.isEmpty(edudescription)) {
				ToastUtil.show(this, "请输入学区情况");
				return;
			}
			publishSale.eduDescription = edudescription;
			String decorationdescription = decorationEdit.getText().toString()
					.trim();
			if (AppConfig.platformType == 5 && TextUtils.isEmpty(decorationdescription)) {
				ToastUtil.show(this, "请输入装修情况");
				return;

			}
			publishSale.decorationDescription = decorationdescription;

			// The agreement is checked only off platform 5, where its row is visible.
			if(AppConfig.platformType != 5){
				if(!agreementCheckBox.isChecked()){
					ToastUtil.show(this, "请同意协议内容");
					return;
				}
			}

			loadingDialog = LoadingDialog.showLoading(this);
			loadingDialog.setCanceledOnTouchOutside(true);
			// A new Handler is created on each submit. It runs on the thread that handles clicks,
			// copies the collected ids into publishSale with the first one as the head picture,
			// and then publishes.
			uploadHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					submitView.setClickable(true);
					publishSale.pics = uploadedPics;
					if(uploadedPics!= null && uploadedPics.size() > 0){
						publishSale.headPicId = uploadedPics.get(0).picId ;
					}
					publishHouse();
				}
			};
			// The upload starts first and the button is then disabled to block a second submit;
			// the button is re-enabled on upload failure, in the handler, and in the publish
			// callback.
			uploadPictures();
			submitView.setClickable(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadPictures() {
		// upList is the same list as localPhotoPaths, not a copy. The next path to upload is the
		// one at the index equal to the number of pictures already uploaded.
		final List<String> upList = localPhotoPaths;
		// Uploads the path at index uploadedPics.size() and recurses on each success until the
		// counts match. Because uploadedPics is kept across submits, a retry resumes where the
		// last attempt stopped. For example, with 3 paths and 1 id already stored, it uploads
		// indexes 1 and 2 and then signals the handler.
		if (upList != null && upList.size() > uploadedPics.size()) {
			ImageUrls.upload(new String[] { upList.get(uploadedPics.size()) })
					.setCallback(new ResponseCallback() {
						@Override
						public void callback(String url, Object result,
								ResponseStatus status) {
							handleUploadResult(url, (PostImageResponse) result,
									status);
						}

						public void handleUploadResult(String url,
								PostImageResponse object, ResponseStatus status) {
							// A null response or missing fid ends the chain, closes the dialog and
							// re-enables the button; ids already collected are kept for the next
							// submit.
							if (object != null && object.fid != null) {
								PublishLease pl = new PublishLease();
								PublishLease.Pics p = pl.new Pics();
								p.picId = object.fid;
								uploadedPics.add(p);
								if (upList.size() == uploadedPics.size()) {
									if (uploadHandler != null) {
										// The message value is not read by the handler; any
										// message leads to publishing.
										uploadHandler.sendEmptyMessage(100);
									}

								} else {
									uploadPictures();
								}

							} else {
								loadingDialog.cancel();
								submitView.setClickable(true);
								ToastUtil.show(Toast.LENGTH_SHORT, "上传图片失败，网络连接异常！");
							}
						}
					}).execute(viewFinder, new long[] {});
		} else {
			// Nothing is left to upload, for instance when an earlier attempt finished every
			// photo, so the code goes straight to publishing.
			uploadHandler.sendEmptyMessage(100);
		}
	}

	/**
	 * Grid adapter over photoPaths, so the count includes the trailing marker when present.
	 */
	public class PhotoAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private ImageOptions imageOptions;

		public PhotoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// Empty URIs show default_logo, and decoded images are cached in memory.
			imageOptions = new ImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_logo).cacheInMemory(true).build();
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			convertView = inflater.inflate(R.layout.activity_publish_picture_item, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.image_holder);
			View deleteBtn = convertView.findViewById(R.id.delete_btn);
			final String path = photoPaths.get(position);
			// Only the last position can hold the marker; it shows the empty_photo placeholder
			// with no delete button.
			if (position == photoPaths.size() - 1) {
				if("1".equals(path)){
					img.setImageResource(R.drawable.empty_photo);
					deleteBtn.setVisibility(View.GONE);
				}else {
					ImageLoader.getInstance().displayImage(path, img, imageOptions);
				}
			} else {
				ImageLoader.getInstance().displayImage(path, img, imageOptions);
			}
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When localPhotoPaths has 9 entries the grid has no marker, so removing a
					// photo also adds "1" back to restore the add tile. The same position is then
					// removed from localPhotoPaths and, if that index was already uploaded, from
					// uploadedPics, because uploads go in localPhotoPaths order.
					if(!"1".equals(path)){
						if(localPhotoPaths.size() == 9){ 
							photoPaths.remove(position);
							photoPaths.add("1");
						}else{
							photoPaths.remove(position);
						}
						notifyDataSetChanged();
						localPhotoPaths.remove(position);
						if (position < uploadedPics.size()) {
							uploadedPics.remove(position);
						}
					}
				}
			});
			return convertView;
		}

	}

}
