/*
 * A form for creating an activity: it collects a category, time, site, title, content, publish
 * range and up to nine images, then sends an ActiveCreate request to the server. Pressing confirm
 * shows a loading dialog and uploads the pending images one at a time; each returned fid is
 * appended to uploadedFids. When no images remain, a message to submitHandler joins the fids and
 * calls submitActivity, which validates the fields and posts the request. Category, site and range
 * come back from child screens through onActivityResult with request codes 1, 3 and 4. Picked
 * images arrive as a PickPicRetEvent on the event bus, and every slot change rebuilds the shared
 * imageSlots, pendingImagePaths and uploadedFids.
 */
package com.calnovan.client.view.o2o;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.o2o.ActCategory;
import com.calnovan.client.bean.o2o.ActiveCategory;
import com.calnovan.client.bean.o2o.ActiveCreate;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.PublishRange;
import com.calnovan.client.event.PickPicRetEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtil;
import unnamed.DateTimePicker;
import unnamed.LoadingDialog;
import unnamed.ApiRequest;
import unnamed.ImageLoader;
import unnamed.EventBusHelper;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppConfig;
import unnamed.ImageGridAdapter;
import unnamed.ImagePickDialog;
import unnamed.Logger;
import unnamed.ActivityCategoryApi;
import unnamed.ImageUrls;

public class O2oNeighborsCoterieReleaseActivity extends FragmentActivity
		implements View.OnClickListener {
	private ViewFinder viewFinder;
	private EditText titleEdit;
	/**
	 * Epoch milliseconds taken from the date picker; it stays 0 until a date is chosen, and
	 * submitActivity formats it into the request time.
	 */
	private Long activeTime = 0L;
	private String draftTag = "";
	/**
	 * Scope string sent with the request: a single community id, "city_" plus a city id, or
	 * several community ids joined by "|".
	 */
	private String scopeId = "";
	private TextView timeText;
	private TextView siteText;
	private TextView rangeView;
	private TextView categoryText;
	private EditText contentEdit;
	private MyGridView imageGrid;
	private LoadingDialog loadingDialog;

	private ImageGridAdapter imageAdapter;
	/**
	 * Local paths still to upload; they are rebuilt from imageSlots on every slot change and
	 * consumed from the front by uploadImages.
	 */
	private List<String> pendingImagePaths;
	/**
	 * Fids returned by the image uploads, in upload order; they are cleared whenever the slots
	 * change, so a new upload starts over.
	 */
	private List<String> uploadedFids;

	/**
	 * Mixes Integer drawable ids (the camera and plus placeholders) with String file paths; the
	 * tap handler and the slot methods branch on which type sits in a slot.
	 */
	private ArrayList<Object> imageSlots; // 图片数据源
	/**
	 * Set to city scope by setCityScope, passed to the range screen as its current value, and
	 * replaced by the object that screen returns.
	 */
	private PublishRange publishRange = new PublishRange();
	/**
	 * Only uuid is filled in, just before the create request is built.
	 */
	private ActCategory categoryInfo = new ActCategory();

	private String rangeText;
	private ActiveCategory activeCategory;
	private DomainInfo domainInfo = new DomainInfo();

	private View rootView;

	/**
	 * Registers on the bus before any pick event can be posted. initViews must run before
	 * initData, because initData uses imageGrid and, through setCityScope, rangeView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_activities);
		setTheme(android.R.style.Theme_Holo_Light);
		viewFinder = new ViewFinder(this);
		EventBusHelper.getDefault().register(this);
		rootView = findViewById(R.id.rl_OrganizeActivites_root);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Unregisters so the bus no longer delivers PickPicRetEvent to a finished activity.
		EventBusHelper.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initViews() {
		findViewById(R.id.rlay_organize_activity_category).setOnClickListener(this);
		findViewById(R.id.rlay_organize_activity_time).setOnClickListener(this);
		findViewById(R.id.rlay_organize_activity_site).setOnClickListener(this);
		findViewById(R.id.rlay_organize_activity_range).setOnClickListener(this);
		findViewById(R.id.et_oeganize_activities_title).setOnClickListener(this);
		findViewById(R.id.iv_organize_activities_back).setOnClickListener(this);
		findViewById(R.id.iv_organize_activities_certain).setOnClickListener(this);

		categoryText = (TextView) findViewById(R.id.tv_organize_activity_categotytype);
		titleEdit = (EditText) findViewById(R.id.et_oeganize_activities_title);
		rangeView = (TextView) findViewById(R.id.tv_organize_activity_range);
		timeText = (TextView) findViewById(R.id.tv_organize_activity_time);
		siteText = (TextView) findViewById(R.id.tv_organize_activity_site);
		contentEdit = (EditText) findViewById(R.id.et_organize_activity_content);
		imageGrid = (MyGridView) findViewById(R.id.gv_organize_activities_imgs);
		// Created without a looper, so it runs on the thread that calls initViews, which is the UI
		// thread. It ignores the message code and joins the fids with "|": for example, ["a","b"]
		// gives "a|b", and an empty or null list gives "".
		submitHandler = new Handler() {
			public void handleMessage(Message msg) {
				String fidStr = "";
				if (uploadedFids != null && uploadedFids.size() > 0) {
					for (int i = 0; i < uploadedFids.size(); i++) {
						if (i != 0) {
							fidStr += "|";
						}
						fidStr += uploadedFids.get(i);
					}
				}
				submitActivity(fidStr);
			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlay_organize_activity_category: {
			Intent intent1 = new Intent(this,
					O2oNeighborsCoterieAppointmentTypeSelect.class);
			startActivityForResult(intent1, 1);
		}
			break;
		case R.id.et_oeganize_activities_title:

			break;
		// 选择时间
		case R.id.rlay_organize_activity_time: {

			DateTimePicker dateTimePickerDialog = new DateTimePicker();
			dateTimePickerDialog.show(this, System.currentTimeMillis(),
					new DateTimePicker.OnDateChangeListener() {

						@Override
						public void onDateChanged(long date) {
							// A date of 0 clears the shown time but leaves activeTime unchanged;
							// the empty-text check in submitActivity then blocks the submit.
							if (0 == date) {
								viewFinder.id(R.id.tv_organize_activity_time)
										.text("");
								return;
							}
							activeTime = date;
							// kk is the hour in the range 1–24, so 00:30 is shown as 24:30; the
							// submitted time uses HH instead.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy年MM月dd日 E kk:mm");
							Date dt = new Date(date);
							String dateTime = sdf.format(dt);
							viewFinder.id(R.id.tv_organize_activity_time).text(
									dateTime);
						}
					}, new DateTimePicker.OnDismissListener() {
						public void onDismiss() {
						}
					}, new DateTimePicker.OnDateConfirmListener() {
						public void onDateConfirmed(long date) {
							activeTime = date;
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy年MM月dd日 E kk:mm");
							Date dt = new Date(date);
							String dateTime = sdf.format(dt);
							viewFinder.id(R.id.tv_organize_activity_time).text(
									dateTime);
						}

					});
		}
			break;

		case R.id.iv_organize_activities_back:
			finish();
			break;
		case R.id.iv_organize_activities_certain:
			// The dialog opens before the upload starts; every failure path in uploadImages and
			// submitActivity cancels it.
			loadingDialog = LoadingDialog.show(this);
			uploadImages();
			break;
		// 选择活动范围
		case R.id.rlay_organize_activity_range: {
			Intent intent4 = new Intent(this,
					o2oNeighborsCoterieActiveReleaseRange.class);
			intent4.putExtra("range", publishRange);
			System.out.println("publishRange=============-----------------"
					+ publishRange);
			startActivityForResult(intent4, 4);
		}
			break;
		// 选择活动地点
		case R.id.rlay_organize_activity_site: {
			Intent intent2 = new Intent(this,
					O2oNeighborsCoterieSelectActivitySite.class);
			startActivityForResult(intent2, 3);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super is called only inside this branch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					activeCategory = (ActiveCategory) data
							.getSerializableExtra("atvCategory");
				}
				categoryText.setText(activeCategory.category_name);
				break;
			case 3:
				if (resultCode == RESULT_OK) {
					siteText.setText(data.getExtras().getString("siteName"));
				}
				break;
			case 4:
				if (resultCode == RESULT_OK) {
					rangeText = data.getExtras().getString("range");
				}
				rangeView.setText(rangeText);
				// The returned range replaces publishRange. Type 1 is the user's own community,
				// type 2 the city, and type 3 a set of chosen communities.
				publishRange = (PublishRange) data
						.getSerializableExtra("range");

				if (publishRange.type == 1) {
					scopeId = "" + publishRange.community.id;
					rangeView.setText("本小区");
				} else if (publishRange.type == 2) {
					scopeId = "city_" + publishRange.city.id;
					rangeView.setText("本城市");
				} else if (publishRange.type == 3) {
					StringBuilder scope = new StringBuilder();
					StringBuilder scope_id = new StringBuilder();
					// With communities A (id 5) and B (id 7), the label becomes "A,B" and scopeId
					// becomes "5|7", in the map's iteration order.
					for (Iterator<Map.Entry<String, CommunityInfo>> it = publishRange.communitys
							.entrySet().iterator(); it.hasNext();) {
						Map.Entry<String, CommunityInfo> entry = it.next();
						CommunityInfo communityInfo = entry.getValue();
						if (scope.length() == 0) {
							scope.append(communityInfo.name);
							scope_id.append(communityInfo.id);
						} else {
							scope.append("," + communityInfo.name);
							scope_id.append("|" + communityInfo.id);
						}
					}
					scopeId = scope_id.toString();
					rangeView.setText(scope.toString());
				}

				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private Handler submitHandler;

	/**
	 * Called only through submitHandler once uploads finish; imgs is the "|"-joined fid string.
	 */
	private void submitActivity(String imgs) {

		// Looks up a category id by the text shown in the label, so either a category picked in
		// this session or a name known to categoryIdMap passes the first check.
		String id = AppConfig.categoryIdMap.get(categoryText.getText().toString());

		// Fields are checked in this order; the first missing one shows its toast, closes the
		// loading dialog and stops the submit.
		if (activeCategory == null && TextUtils.isEmpty(id)) {
			ToastUtil.show(this, "请选择活动类型");
			loadingDialog.cancel();
			return;
		} else if (TextUtils.isEmpty(timeText.getText().toString())) {
			ToastUtil.show(this, "请选择活动时间");
			loadingDialog.cancel();
			return;
		} else if (TextUtils.isEmpty(siteText.getText().toString())) {
			ToastUtil.show(this, "请选择活动地点");
			loadingDialog.cancel();
			return;
		} else if (TextUtils.isEmpty(titleEdit.getText().toString())) {
			ToastUtil.show(this, "请选择活动标题");
			loadingDialog.cancel();
			return;
		} else if (TextUtils.isEmpty(rangeView.getText().toString())) {
			ToastUtil.show(this, "请选择发布范围");
			loadingDialog.cancel();
			return;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(activeTime);
		String TimeStr = formatter.format(date);

		// A mapped id takes precedence over the picked activeCategory's uuid.
		if (TextUtils.isEmpty(id)) {
			categoryInfo.uuid = "" + activeCategory.uuid;
		} else {
			categoryInfo.uuid = "" + id;
		}

		ActiveCreate createParam = new ActiveCreate(categoryInfo, titleEdit
				.getText().toString(), TimeStr, siteText.getText().toString(),
				contentEdit.getText().toString(), imgs, scopeId);

		ApiRequest<O2oResponse> createReq = ActivityCategoryApi
				.createActivity(createParam);
		createReq.setCallback(new ResponseCallback<O2oResponse>() {
			@Override
			public void callback(String apiName, O2oResponse object,
					ResponseStatus status) {
				loadingDialog.cancel();
				// Success requires both HTTP 200 and a body code of 1; only then does the screen
				// close with a result.
				if (status.getCode() == 200) {
					if (object.code == 1) {
						ToastUtil.show(O2oNeighborsCoterieReleaseActivity.this,
								 "创建活动成功！");
						finishWithResult();
					} else {
						ToastUtil
								.show(O2oNeighborsCoterieReleaseActivity.this,
										 "创建活动失败！请重试。");
					}

				} else {
					ToastUtil.show(O2oNeighborsCoterieReleaseActivity.this,
							 "请检查网络");
				}

			}
		});
		createReq.execute(viewFinder, new long[] { -1 });
	}

	/**
	 * Uploads only the first pending path per request, then recurses. For example, three paths
	 * give three sequential requests, fids appended in order, and then message 100. On a failure
	 * the failed path stays at the front and the fids gathered so far are kept, so pressing
	 * confirm again resumes from that path.
	 */
	private void uploadImages() {
		if (pendingImagePaths != null && pendingImagePaths.size() > 0) {
			ImageUrls.postImages(new String[] { pendingImagePaths.get(0) })
					.setCallback(new ResponseCallback<PostImageResponse>() {
						@Override
						public void callback(String apiName, PostImageResponse object,
								ResponseStatus status) {
							if (object == null || object.fid == null) {
								loadingDialog.cancel();
								ToastUtil
										.show(0, "上传图片失败，网络连接异常！");
								return;
							}
							uploadedFids.add(object.fid);
							pendingImagePaths.remove(0);
							if (pendingImagePaths.size() == 0) {
								if (submitHandler != null) {
									submitHandler.sendEmptyMessage(100);
								}
							} else {
								uploadImages();
							}
						}
					}).execute(viewFinder);
		} else {
			// With no images, the submit goes ahead at once with an empty fid string.
			submitHandler.sendEmptyMessage(100);
		}
	}

	private void initData() {
		// If no domain info exists, the range stays empty and submitActivity will ask for a range.
		domainInfo = AppConfig.getDomainInfo();
		if (domainInfo != null) {
			setCityScope();
		}
		// 初始化数据
		pendingImagePaths = new ArrayList<String>();
		uploadedFids = new ArrayList<String>();
		ImageLoader.createOptions(R.drawable.add_pictures, true);

		imageAdapter = new ImageGridAdapter(this);
		updateImageSlots(-1, null);

		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Object object = imageAdapter.getItem(position);

				// A String slot is a picked image, and tapping it removes that image. A
				// placeholder opens the pick dialog, whose file is posted back with the tapped
				// position and handled in onEventMainThread.
				if (object instanceof String) {
					removeImageAt(position);
				} else {
					ImagePickDialog dialog = new ImagePickDialog(
							O2oNeighborsCoterieReleaseActivity.this, rootView,
							new ImagePickDialog.ImagePickCallback() {
								public void onFilePicked(File file) {
									if (file.exists()) {
										String path = file.getAbsolutePath();
										EventBusHelper.getDefault().post(
												new PickPicRetEvent(path,
														position));
										Logger.log("infe", "file = " + file);
									}
								}

								public void onFilesPicked(File[] files) {
								}

								public void onCancel() {
									Logger.log("infe", "onCancel()");
								}
							});
					dialog.setWidth(720);
					dialog.setHeight(200);
					dialog.show(Gravity.BOTTOM, 0, 0, 0);
				}
			}
		});
	}

	/**
	 * Defaults the range to the city. It uses the located city id when locationType is 1, and
	 * otherwise the domain's city_id.
	 */
	private void setCityScope() {
		publishRange.type = 2;
		if (AppConfig.locationType == 1) {
			scopeId = "city_" + AppConfig.locatedCityId;
		} else {
			scopeId = "city_" + domainInfo.city_id;
		}

		rangeView.setText("本城市");
	}

	/**
	 * 更新图片显示列表，自适应多种情况，并触发adapter重绘。
	 * 
	 * @param position
	 *            相对于原始图片列表的position参数，小于0时重新初始化列表。
	 * @param path
	 *            图片地址
	 * @return 图片列表的长度
	 */
	private int updateImageSlots(int position, String path) {
		if (position < 0) {
			imageSlots = new ArrayList<Object>();
			imageSlots.add(R.drawable.camera_ico);
			imageSlots.add(R.drawable.add_pictures);
			System.out.println(111);
		} else if (imageSlots.get(0) instanceof Integer) { // 如果第一个控件是"拍照按钮"
			imageSlots.set(0, path);// 直接修改第一个控件为图片
			System.out.println(222);
		} else if (position + 1 == imageSlots.size()) {
			// 如果是最后一个：加号、图片,直接赋值
			imageSlots.set(position, path);
			// For example, tapping the plus in [p1,p2,plus] gives [p1,p2,p3,plus]. When the ninth
			// slot becomes an image, no plus is added, which caps the grid at nine images.
			if (imageSlots.size() != 9 // 不等于9张
					|| !(imageSlots.get(8) instanceof String) // 第9张图片不是图片数据类型(String)
			)
				imageSlots.add(R.drawable.add_pictures); // 在后面添"加号"
			System.out.println(333);
		} else { // 中间的
			imageSlots.set(position, path);
			System.out.println(444);
		}
		// The upload queue is rebuilt from every String slot, and earlier fids are dropped, so the
		// next confirm uploads all current images again.
		pendingImagePaths.clear();
		uploadedFids.clear();
		for (int i = 0; i < imageSlots.size(); i++) {
			Object index = imageSlots.get(i);
			if (index instanceof String) {
				pendingImagePaths.add(imageSlots.get(i).toString());

			}
			System.out.println("图片数据是：" + imageSlots.get(i).toString());
		}
		imageAdapter.setData(imageSlots);
		imageAdapter.notifyDataSetChanged();
		return imageSlots.size();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press outside the focused EditText, the keyboard is hidden and the event is still
		// dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutside(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	// 根据触摸点坐标和点击事件是否当前有效坐标，动态隐藏键盘
	public boolean isTouchOutside(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 在有效操作范围内，保留键盘
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(PickPicRetEvent event) {
		updateImageSlots(event.position, event.path);
	}

	/**
	 * Tells the caller, through the "entrykey" and "selectedindex" extras, which bottom-bar tab to
	 * show.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("entrykey", "bottombar");
		bundle.putInt("selectedindex", 1);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 处理移除图片时的【原始列表】与【修改后的显示列表】的移动问题。
	 * 
	 * @param position
	 *            相对于原始图片列表的position参数。
	 * @return 图片列表的长度
	 */
	private int removeImageAt(int position) {
		// For example, removing from [p1,plus] gives [camera,plus]. Removing from a full
		// nine-image grid appends a plus again. Otherwise the slot is simply removed: [p1,p2,plus]
		// becomes [p2,plus].
		if (position == 0 && imageSlots.size() == 2) { // 原来只有一张，则被删掉后，显示修改为：拍照 和 加号。
			imageSlots.set(0, R.drawable.camera_ico);
		} else if (9 == imageSlots.size() && // 有九张时
				imageSlots.get(8) instanceof String // 并且第9张就是图片地址(String)
		) {
			imageSlots.remove(position); // 则先移除掉
			imageSlots.add(R.drawable.add_pictures); // 在末尾添一个“加号”(int R.drawable)
		} else { // 否则直接移除
			imageSlots.remove(position);
		}
		// The upload queue is rebuilt in the same way as in updateImageSlots.
		pendingImagePaths.clear();
		uploadedFids.clear();
		for (int i = 0; i < imageSlots.size(); i++) {
			Object index = imageSlots.get(i);
			if (index instanceof String) {
				pendingImagePaths.add(imageSlots.get(i).toString());
			}
		}
		imageAdapter.setData(imageSlots);
		imageAdapter.notifyDataSetChanged();
		return imageSlots.size();
	}
}
