/*
 * Shows a confirmation screen for one shop product and creates an order for it. The product comes
 * in as a serialized Intent extra, and the screen shows its name, image and unit price, the
 * buyer's contact details, a delivery method and a payment choice. Plus and minus buttons change
 * the quantity within the purchase limit and the stock, and recompute the total each time. On
 * submit, the delivery slot and the address are checked, an OrderCreate is sent through HomeApi,
 * and a successful reply opens PayShopActivity with the returned Trade and the current total.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.OrderCreate;
import com.calnovan.client.bean.o2o.OrderCreateResponse;
import com.calnovan.client.bean.o2o.Shopping;
import com.calnovan.client.bean.o2o.ShoppingUUid;
import com.calnovan.client.bean.o2o.Trade;
import com.calnovan.client.business.shop.PayShopActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

import unnamed.ImageListUtil;
import unnamed.ToastUtil;
import unnamed.AddressPopup;
import unnamed.LoadingDialog;
import unnamed.ApiRequest;
import unnamed.ImageLoader;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.AppConfig;
import unnamed.OptionAdapter;
import unnamed.ImageUrls;
import unnamed.HomeApi;
import unnamed.PriceUtil;
import unnamed.DateFormatter;
import unnamed.TitleBar;

/**
 * 产品-确认页
 */
public final class O2oShopProductConfirmationActivity extends Activity {

	private ViewFinder viewFinder;
	private Shopping shopping;				// 购物
	/**
	 * Filled only from a successful order-creation reply, and its fields are then copied into the
	 * payment Intent.
	 */
	private Trade trade;

	/**
	 * Built from Float.toString so it keeps the digits the float prints as, for example 1.1,
	 * rather than the long binary expansion that new BigDecimal(1.1f) would give.
	 */
	private BigDecimal unitPrice;		// 单价
	/**
	 * Starts as the unit price because quantity starts at 1, and is recomputed on every quantity
	 * change. Its value at submit time is passed on as shopPrice.
	 */
	private double totalPrice;			// 总价

	/**
	 * The quantity button handlers keep this value at 1 or more.
	 */
	private int quantity = 1;			// 数量
	/**
	 * The plus handler checks this cap before the stock cap.
	 */
	private int limitCount;				// 限购数
	private int stockCount;				// 库存数

	/**
	 * Assigned after the plus listener is registered, which still works because that listener only
	 * reads this field when it is clicked.
	 */
	private Button decreaseButton;
	private TextView quantityText;		// 数量
	private TextView totalPriceText;		// 总价

	private TextView deliveryText;		// 收货方式
	private TextView deliveryDateText;	// 送货日期
	private TextView deliveryTimeText;

	private LoadingDialog loadingDialog;

	// 收货信息
	private View addressView;
	private TextView nicknameText;
	private TextView phoneText;
	private TextView addressText;
	/**
	 * Set only by the address popup. When addresses are enabled, submit refuses to proceed while
	 * this is null, even if prefilled user details are showing.
	 */
	private AddressPopup.UserAddress selectedAddress;

	// 支付方式
	private View paymentHintView;
	private TextView paymentText;
	private ImageView onlineCheckIcon;
	private ImageView offlineCheckIcon;
	private Shopping.PaymentType paymentType = Shopping.PaymentType.ONLINE;

	private boolean paymentChanged = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_confirm_order_online);
		setTheme(android.R.style.Theme_Holo_Light);

		viewFinder = new ViewFinder(this);

		// Falls back to an empty Shopping so that later field reads do not dereference null.
		shopping = (Shopping) getIntent().getSerializableExtra("product");
		if(shopping == null) {
			shopping = new Shopping();
		}

		// initPaymentOptions runs last because its handlers use paymentText, the check icons and
		// paymentHintView, which initViews assigns.
		initTitleBar();
		initViews();
		initPaymentOptions();
	}

	private void initTitleBar() {
		TitleBar titlebar = new TitleBar(viewFinder, "确认订单");
		titlebar.setLeftIcon(R.drawable.title_back, new OnClickListener() {
			@Override public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Each popup and its view are rebuilt every time it is opened.
	 */
	private PopupWindow timeSlotPopup;
	private PopupWindow datePickerPopup;
	private View datePickerView;
	private View timeSlotView;

	private void initViews() {

		// Any exception here is printed, and the rest of the setup is skipped, including listeners
		// that would have been attached after the failing line.
		try {

			loadingDialog = new LoadingDialog(this);

			unitPrice = new BigDecimal(Float.toString(shopping.my_price));
			totalPrice = unitPrice.doubleValue();

			limitCount = shopping.limit_count;
			stockCount = shopping.inventory;

			// 地址
			addressView = viewFinder.find(R.id.confirmorder_address).view();
			nicknameText = viewFinder.find(R.id.confirmorder_bname).textView();
			phoneText = viewFinder.find(R.id.confirmorder_bphone).textView();
			addressText = viewFinder.find(R.id.confirmorder_baddress).textView();

			// Prefills the contact fields from the stored user. These values are display only, and
			// submit reads selectedAddress instead.
			if(AppConfig.getUser() != null) {
				nicknameText.setText(AppConfig.getUser().nickname);
				phoneText.setText(AppConfig.getUser().phone_number);
				addressText.setText(AppConfig.getAddress());
			}

			// addressEnabled equal to 1 both shows this section and allows the chooser below to
			// open. Any other value hides the section and makes the chooser do nothing.
			if(AppConfig.addressEnabled == 1) {
				addressView.setVisibility(View.VISIBLE);
			} else {
				addressView.setVisibility(View.GONE);
			}

			//选择地址
			viewFinder.find(R.id.confirmorder_chooseaddress).setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					if(AppConfig.addressEnabled == 1) {
						AddressPopup addressPop = new AddressPopup(O2oShopProductConfirmationActivity.this, v, "收货信息") {
							@Override public void onAddressSelected(UserAddress result) {
								selectedAddress = result;
								refreshAddress();
							}
						};
						
						addressPop.show();
					}
				}
			});

			viewFinder.find(R.id.confirmorder_pname).setText(shopping.goods_name);
			viewFinder.find(R.id.confirmorder_cost_free).setText(String.valueOf(unitPrice));

			// 支付方式
			paymentText = viewFinder.find(R.id.confirmorder_paytype).textView();
			onlineCheckIcon = viewFinder.find(R.id.confirmorder_pay_online).imageView();
			offlineCheckIcon = viewFinder.find(R.id.confirmorder_pay_offline).imageView();

			quantityText = viewFinder.find(R.id.confirmorder_number).textView();
			quantityText.setText(String.valueOf(quantity));

			deliveryText = viewFinder.find(R.id.confirmorder_freetype).textView();
			deliveryDateText = viewFinder.find(R.id.confirmorder_free_date).textView(); // 上门日期
			deliveryTimeText = viewFinder.find(R.id.confirmorder_free_time).textView(); // 上门时间

			// Only home delivery shows the date and slot pickers. Property pickup just sets its
			// label, and any other method leaves the delivery label unchanged.
			if(shopping.delivery_method == Shopping.DeliveryMethod.DELIVERY_HOME) {//送货上门
				deliveryText.setText("送货上门");
				viewFinder.find(R.id.confirmorder_freeperiod).show();

				viewFinder.find(R.id.confirmorder_freetime1).setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						showDatePopup();
					}
				});

				viewFinder.find(R.id.confirmorder_freetime2).setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						showTimeSlotPopup();
					}
				});
			} else if(shopping.delivery_method == Shopping.DeliveryMethod.PROPERTY_RECEIVE) {//物业自取
				deliveryText.setText("物业自取");
			}

			// 图片
			ImageOptions imageOptions = ImageLoader.getOptions(R.drawable.defaut_zhuangshi);
			String image_first = ImageListUtil.firstImage(shopping.goods_images);
			String img_url = ImageUrls.build(8, false, image_first);
			ImageLoader.display(viewFinder.find(R.id.confirmorder_imageurl), img_url, imageOptions);

			// 价格
			totalPriceText = viewFinder.find(R.id.confirmorder_cost_ok).textView();
			totalPriceText.setText(String.valueOf(unitPrice));

			paymentHintView = viewFinder.find(R.id.confirmorder_payhint).view();

			// 附言
			viewFinder.find(R.id.confirmorder_remarkedit).setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {

				}
			});

			// 添加
			viewFinder.find(R.id.confirmorder_add).setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					// The limit is checked before the stock. For example, with limitCount 3,
					// stockCount 5 and quantity 3, the limit toast appears. With limitCount 5,
					// stockCount 2 and quantity 2, the stock toast appears.
					if(quantity >= limitCount) {
						ToastUtil.show(O2oShopProductConfirmationActivity.this, "每个用户限购数为：" + limitCount);
					} else if(quantity >= stockCount) {
						ToastUtil.show(O2oShopProductConfirmationActivity.this, "库存数量不足！");
					} else {
						quantity += 1;
						// Any successful increment leaves quantity at 2 or more, so minus must be
						// clickable again.
						decreaseButton.setClickable(true);

						// The normal minus background is restored only on the step from 1 to 2,
						// because higher steps already have it.
						if(quantity == 2) {
							decreaseButton.setBackgroundResource(R.drawable.ic_minlus);
						}

						quantityText.setText(String.valueOf(quantity));

						// The total is always recomputed from quantity and unitPrice rather than
						// adjusted by adding to the old value.
						totalPrice = PriceUtil.calculate(quantity, unitPrice);
						totalPriceText.setText(String.valueOf(totalPrice));
					}
				}
			});

			// 减少
			decreaseButton = viewFinder.find(R.id.confirmorder_less).button();
			decreaseButton.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					// Quantity never drops below 1, so a click at 1 does nothing.
					if(quantity > 1) {
						quantity -= 1;

						// Reaching 1 switches the button to its pressed-look background and
						// disables it until plus re-enables it.
						if(quantity == 1) {
							decreaseButton.setBackgroundResource(R.drawable.ic_minus_press);
							decreaseButton.setClickable(false);
						}

						quantityText.setText(String.valueOf(quantity));

						totalPrice = PriceUtil.calculate(quantity, unitPrice);
						totalPriceText.setText(String.valueOf(totalPrice));
					}
				}
			});

			// 提交订单
			viewFinder.find(R.id.confirmorder_oksubmit).setOnClickListener(new OnClickListener() {
				@Override public void onClick(View arg0) {
					submitOrder();
				}
			});

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void refreshAddress() {
		if(selectedAddress != null) {
			nicknameText.setText(selectedAddress.buyerName);
			phoneText.setText(selectedAddress.buyerPhone);
			addressText.setText(selectedAddress.buyerAddress);
		}
	}

	/**
	 * Both handlers store the chosen PaymentType, swap which check icon is visible, update the
	 * label and hide the payment hint.
	 */
	private void initPaymentOptions() {
		viewFinder.find(R.id.confirmorder_onlinepay).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				onlineCheckIcon.setVisibility(View.VISIBLE);
				offlineCheckIcon.setVisibility(View.GONE);
				paymentText.setText("在线支付");

				paymentType = Shopping.PaymentType.ONLINE;
				paymentHintView.setVisibility(View.GONE);

				paymentChanged = false;
			}
		});

		viewFinder.find(R.id.confirmorder_offlineoay).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				onlineCheckIcon.setVisibility(View.GONE);
				offlineCheckIcon.setVisibility(View.VISIBLE);
				paymentText.setText("货到付款");

				paymentType = Shopping.PaymentType.OFFLINE;
				paymentHintView.setVisibility(View.GONE);

				paymentChanged = false;
			}
		});
	}

	/**
	 * Offers six fixed two-hour slots from 8:00 to 20:00. The chosen string is written into
	 * deliveryTimeText, which submit later reads.
	 */
	private void showTimeSlotPopup() {
		ArrayList<String> timeDuring = new ArrayList<String>();
		timeDuring.add("8:00-10:00");
		timeDuring.add("10:00-12:00");
		timeDuring.add("12:00-14:00");
		timeDuring.add("14:00-16:00");
		timeDuring.add("16:00-18:00");
		timeDuring.add("18:00-20:00");

		timeSlotView = LayoutInflater.from(O2oShopProductConfirmationActivity.this).inflate(R.layout.list_option, null);
		TextView tv = (TextView) timeSlotView.findViewById(R.id.poptoplayout_tv);
		TextView cancle = (TextView) timeSlotView.findViewById(R.id.poptoplayout_cancel);
		ListView listView = (ListView) timeSlotView.findViewById(R.id.poptoplayout_listview);
		tv.setText("请选择时间段");

		// A full-screen focusable popup, so outside touches go to it. It closes on cancel or when
		// an item is picked.
		timeSlotPopup = new PopupWindow(timeSlotView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		cancle.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				timeSlotPopup.dismiss();
			}
		});

		OptionAdapter adapter = new OptionAdapter(this) {
			@Override public void onItemSelected(String result) {
				timeSlotPopup.dismiss();
				deliveryTimeText.setText(result);
			}
		};

		adapter.setData(timeDuring);
		listView.setAdapter(adapter);

		// paymentText serves only as the anchor view for the window. Gravity.BOTTOM places the
		// popup relative to the screen.
		timeSlotPopup.showAtLocation(paymentText, Gravity.BOTTOM, 0, 0); 
	}

	private void showDatePopup() {
		// The date choices come from DateFormatter.getDates, and the chosen string fills
		// deliveryDateText.
		ArrayList<String> timeDuring = DateFormatter.getDates();

		datePickerView = LayoutInflater.from(this).inflate(R.layout.list_option, null);
		TextView tv = (TextView) datePickerView.findViewById(R.id.poptoplayout_tv);
		TextView cancle = (TextView) datePickerView.findViewById(R.id.poptoplayout_cancel);
		ListView listView = (ListView) datePickerView.findViewById(R.id.poptoplayout_listview);
		tv.setText("请选择上门日期");

		datePickerPopup = new PopupWindow(datePickerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerPopup.dismiss();
			}
		});

		OptionAdapter adapter = new OptionAdapter(this) {
			@Override public void onItemSelected(String result) {
				datePickerPopup.dismiss();
				deliveryDateText.setText(result);
			}
		};

		adapter.setData(timeDuring);
		listView.setAdapter(adapter);

		datePickerPopup.showAtLocation(paymentText, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// The product is referenced by its uuid alone, wrapped in a ShoppingUUid.
		ShoppingUUid shoppingUUid = new ShoppingUUid();
		shoppingUUid.uuid = shopping.uuid;

		OrderCreate orderCreate = new OrderCreate();
		orderCreate.shopping = shoppingUUid;
		orderCreate.quantity = quantity;
		orderCreate.payment_type = paymentType;

		// 送货上门时间
		if(shopping.delivery_method == Shopping.DeliveryMethod.DELIVERY_HOME) {
			String date = deliveryDateText.getText().toString();
			if(TextUtils.isEmpty(date)) {
				ToastUtil.show(this, "请选择送货上门日期");
				return;
			}

			String time = deliveryTimeText.getText().toString();
			if(TextUtils.isEmpty(time)) {
				ToastUtil.show(this, "请选择送货上门时间段");
				return;
			}

			// Joined with no separator, so date "D" and slot "8:00-10:00" give "D8:00-10:00".
			orderCreate.to_home_time = date + time;
			System.out.println("送货上门时间：" + orderCreate.to_home_time);
		}

		// 收货地址
		if(AppConfig.addressEnabled == 1) {
			if(selectedAddress == null) {
				ToastUtil.show(this, "请填写收货人信息！");
				return;
			} else {
				orderCreate.buyer_name = selectedAddress.buyerName;
				orderCreate.buyer_phone = selectedAddress.buyerPhone;
				orderCreate.buyer_address = selectedAddress.buyerAddress;
			}
		}

		// Shown before the request, and cancelled first thing in the reply handler whatever the
		// outcome.
		loadingDialog.show();
		ApiRequest<OrderCreateResponse> request = HomeApi.createOrder(orderCreate);

		request.setCallback(new ResponseCallback<OrderCreateResponse>() {
			@Override
			public void callback(String url, OrderCreateResponse data, ResponseStatus status) {
				handleResponse(url, data, status);
			}

			public void handleResponse(String url, OrderCreateResponse response, ResponseStatus status) {

				loadingDialog.cancel();

				// A null reply only closes the dialog and leaves the user on this screen.
				if(response != null) {
					// Code 1 means success. Any other code shows the server's msg as a toast.
					if(response.code == 1) {
						trade = response.data;
						Intent intent = new Intent(O2oShopProductConfirmationActivity.this, PayShopActivity.class);
						intent.putExtra("trade", trade);
						// Uses totalPrice as it stands now, which matches the quantity sent in
						// this order.
						intent.putExtra("shopPrice", totalPrice);
						intent.putExtra("shopName", shopping.goods_name);
						intent.putExtra("to", "商户");
						intent.putExtra("uuid", trade.uuid);
						intent.putExtra("orderid", trade.orderId);
						intent.putExtra("notifyUrl", trade.notifyUrl);
						intent.putExtra("userid", trade.userId);
						intent.putExtra("shopDes", trade.orderDesc);
						startActivity(intent);
					} else {
						ToastUtil.show(O2oShopProductConfirmationActivity.this, response.msg);
					}
				}
			}
		});

		request.execute(viewFinder, -1);
	}
}
