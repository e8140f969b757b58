/*
 * Screen for one collected parcel, used either to book a home-delivery time or to show a booking
 * already made. The caller passes the item and a type in the intent. Type 1 lets the user pick an
 * hour and submit it; any other type shows the stored schedule time and hides the send section.
 * The picker callback sets selectedSendDate and requestSend reads it. A successful booking ends
 * the screen with RESULT_OK.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.delivery.CollectionItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.ToastUtil;
import unnamed.DeliveryTimePicker;
import unnamed.ApiRequest;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageLoader;
import unnamed.AppConfig;
import unnamed.DeliveryApi;
import unnamed.ImageUrls;
import unnamed.DateFormatter;
import unnamed.TitleBar;

/**
 * 查看预定时间
 */
public class O2oDeliveryCollectTimeActivity extends Activity{
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

	private CollectionItem collectionItem;
	private String titleText;
	private int deliveryType;

	private ViewFinder viewHelper;
	private Date selectedSendDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_delivery_collectime);
		setTheme(android.R.style.Theme_Holo_Light);
		viewHelper = new ViewFinder(this);

		Intent intent = getIntent();
		// A missing type defaults to 1. Type 1 titles the page for home delivery and type 2 for
		// viewing a booking; any other value leaves titleText null.
		deliveryType = intent.getIntExtra("type", 1);

		if (deliveryType == 1) {
			titleText = "送货上门";
		} else if (deliveryType == 2) {
			titleText = "查看预订";
		}

		// bindView dereferences this item, so the caller must put a CollectionItem under "item".
		// The fragment's openSendActivity and openViewActivity both do this.
		collectionItem = (CollectionItem) intent.getSerializableExtra("item");

		// The title bar reads titleText, so it must run after the type is resolved.
		setupTitleBar();
		bindView();
	}

	private void setupTitleBar() {
		new TitleBar(viewHelper, titleText).setLeftButton(
				R.drawable.back_icon_selecter, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}

	private void bindView() {
		final TextView name_tv = viewHelper.id(R.id.delivery_confirm_tv_name).getTextView();
		final TextView tel_tv = viewHelper.id(R.id.delivery_confirm_tv_phone).getTextView();
		final TextView address_tv = viewHelper.id(R.id.delivery_confirm_tv_address).getTextView();

		UserInfo user = AppConfig.getUser();
		// When no user is stored, the contact fields keep their layout text.
		if (user != null) {
			name_tv.setText(user.nickname);
			tel_tv.setText(user.phone_number);
			address_tv.setText(AppConfig.getAddress());
		}

		ImageView icon = viewHelper.id(R.id.delivery_confirm_iv_icon).getImageView();
		// Items without an image show the bundled default picture.
		if (collectionItem.image != null) {
			String img_url = ImageUrls.build(1, false, collectionItem.image);
			ImageLoader.getInstance().display(img_url, icon);
		} else {
			icon.setImageResource(R.drawable.fast_my_delivery_default_ware);
		}

		viewHelper.id(R.id.delivery_confirm_tv_origin).text(collectionItem.item_origin == null
				? "" : collectionItem.item_origin.name);// 物品来源
		viewHelper.id(R.id.delivery_confirm_tv_express).text(collectionItem.waybill_num);// 运单号
		viewHelper.id(R.id.delivery_confirm_tv_category).text(collectionItem.item_category == null
				? "" : collectionItem.item_category.name);// 物品类型

		viewHelper.id(R.id.delivery_confirm_tv_read_guide).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(O2oDeliveryCollectTimeActivity.this, O2oMyDeliveryConfirmUserKnowActivity.class);
				startActivity(intent);
			}
		});

		if (deliveryType == 1) {// 送货上门
			// Only booking mode gets the time picker and the confirm listener.
			viewHelper.id(R.id.delivery_time_select).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					DeliveryTimePicker datePicker = new DeliveryTimePicker(O2oDeliveryCollectTimeActivity.this, "请选择上门时间",
							new DeliveryTimePicker.OnTimeSelectedListener() {

								@Override
								public void onTimeSelected(final long selectedDate, final int selectedHour, final String hourStr) {
									// Keeps the picked day, then sets the chosen hour and zero
									// minutes. Seconds and milliseconds carry over from
									// selectedDate, so picking hour 14 on a day gives that day at
									// 14:00 plus those seconds.
									Calendar calendar = Calendar.getInstance(Locale.CHINESE);
									calendar.setTime(new Date(selectedDate));
									calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
									calendar.set(Calendar.MINUTE, 00);

									SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd E HH:mm", Locale.CHINESE);
									String result = formatter.format(calendar.getTime());
									Date sendDate = calendar.getTime();
									viewHelper.id(R.id.delivery_confirm_tv_time).text(
											DateFormatter.formatWithHour(sendDate, hourStr));
									// Stored for requestSend; until a time is picked, pressing
									// confirm only shows the pick-a-time toast.
									selectedSendDate = sendDate;
								}

								@Override
								public void onCancel() {
								}
							});

					datePicker.show(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0L);
				}
			});

			viewHelper.id(R.id.delivery_confirm_btn_confirm).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestSend(collectionItem);
				}
			});
		} else {
			// Viewing mode shows the stored schedule time and hides the delivery_confirm_ll_send
			// section; no confirm listener is set in this branch.
			viewHelper.id(R.id.delivery_confirm_tv_time).text(
					DateFormatter.formatSchedule(collectionItem.delivery_schedule_time));
			viewHelper.id(R.id.delivery_confirm_ll_send).visibility(View.GONE);
		}
	}

	public void requestSend(CollectionItem itemInfo) {
		// Without a picked time, no request is sent.
		if (selectedSendDate == null) {
			ToastUtil.show(this, "请选择送货时间！");
		} else {
			// Sends the item's uuid together with the picked time converted by
			// DateFormatter.toRequestTime.
			final ApiRequest<O2oResponse> request = DeliveryApi.scheduleDelivery(itemInfo.uuid,
					DateFormatter.toRequestTime(selectedSendDate));


			request.setCallback(new ResponseCallback() {
				public void onResponse(String url, O2oResponse result, ResponseStatus status) {
					// Success needs both HTTP 200 and body code 1. RESULT_OK lets the list
					// fragment reload its pending tab, while either failure keeps the screen open
					// so the user can retry.
					if (status.getCode() == 200) {
						if (result.code == 1) {
							ToastUtil.show(O2oDeliveryCollectTimeActivity.this, "请求发送成功！");
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						} else {
							ToastUtil.show(O2oDeliveryCollectTimeActivity.this, "请求发送失败！");
						}
					} else {
						ToastUtil.show(O2oDeliveryCollectTimeActivity.this, "请求发送失败，请重试！");
					}
				}

				@Override
				public void callback(String url, Object response, ResponseStatus status) {
					onResponse(url, (O2oResponse) response, status);
				}
			});
			request.execute(viewHelper, new long[] { -1 });
		}
	}

}
