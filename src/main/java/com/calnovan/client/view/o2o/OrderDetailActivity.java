/*
 * Shows one order's detail and lets a user move its status forward. The order passed in the intent
 * supplies the uuid used to fetch full details, which showOrder renders into buyer, goods and a
 * three-step status timeline. The status button's popup menu picks a target status, and
 * changeStatus stores it in currentStatus only when canChangeStatus allows the move. submitStatus
 * then sends that pending status to the server. Only when the response code is 1 does it update
 * the local order and timeline and post an order-refresh event.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.HttpStatus;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.Order;
import com.calnovan.client.bean.o2o.OrderDetailResponse;
import com.calnovan.client.bean.o2o.Shopping;
import com.calnovan.client.event.RefleshOrderEvent;

import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.DateFormatter;
import unnamed.DisplayUtil;
import unnamed.EventBusHelper;
import unnamed.HomeApi;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ImageUtil;
import unnamed.MenuItem;
import unnamed.PopupMenu;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 订单详情
 */
public class OrderDetailActivity extends Activity {

	ViewFinder viewHolder;
	Order order;
	TextView statusText;
	/**
	 * Status chosen in the popup but not yet confirmed by the server; it stays null until a
	 * permitted choice is made, and while null submitStatus refuses to send.
	 */
	Order.OrderStatus currentStatus;

	ImageView orderedIcon;
	ImageView deliveringIcon;
	ImageView signedIcon;

	TextView orderedTime;
	TextView deliveryTime;
	TextView signedTime;
	View operationView;

	/**
	 * Menu labels indexed by popup item id: 0 ordered, 1 delivering, 2 signed; updateStatusView
	 * reuses the same indexes for the status text.
	 */
	final String[] statusNames = new String[] { "下单", "配送中", "签收" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_order_detail_activity);
		viewHolder = new ViewFinder(this);
		// The order must be present in the intent, because loadDetail reads its uuid right away.
		order = (Order) getIntent().getSerializableExtra("order");
		
		initTitleBar();
		initViews();
		// Type 0 renders the whole order; type 1 would refresh only the status timeline.
		loadDetail(0);
	}

	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this.viewHolder, "订单详情");
		titleBar.setLeftButton(R.drawable.gt_titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initViews() {
		orderedIcon = viewHolder.find(R.id.order_status_icon_ordered).getImageView();
		operationView =viewHolder.find(R.id.order_detail_operation).getView();
		
		// the order operations are only shown to users of type 6
		if (AppConfig.userType!=6) {
			operationView.setVisibility(View.GONE);
		}
		
		orderedTime = viewHolder.find(R.id.order_status_time_ordered).getTextView();
		deliveringIcon = viewHolder.find(R.id.order_status_icon_delivering).getImageView();
		deliveryTime = viewHolder.find(R.id.order_status_time_delivering).getTextView();
		signedIcon = viewHolder.find(R.id.order_status_icon_signed).getImageView();
		signedTime = viewHolder.find(R.id.order_status_time_sign).getTextView();
		statusText = viewHolder.find(R.id.order_status).getTextView();

		viewHolder.find(R.id.order_status_change_button).setClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PopupMenu popupMenu = new PopupMenu(
								OrderDetailActivity.this);
						popupMenu
								.setOnItemSelectListener(new PopupMenu.OnItemSelectListener() {
									@Override
									public void onItemSelected(MenuItem menuItem) {
										// The switch assumes item ids follow the order of
										// statusNames set on the menu below, so id 1 maps to
										// DELIVERYING with label 配送中.
										int id = menuItem.getId();
										switch (id) {
										case 0:
											changeStatus(
													Order.OrderStatus.ORDERED,
													statusNames[id]);
											break;
										case 1:
											changeStatus(
													Order.OrderStatus.DELIVERYING,
													statusNames[id]);
											break;
										case 2:
											changeStatus(
													Order.OrderStatus.SIGNED,
													statusNames[id]);
											break;
										}
									}
								});

						popupMenu.setItems(statusNames);
						// The width is taken from the longest of the three labels plus 10 dp, so
						// every label fits in the menu.
						popupMenu.setWidth((int) (DisplayUtil.getTextWidth(
								"配送中", 30) + DisplayUtil.dpToPx(10)));
						popupMenu.setItemHeight(DisplayUtil.dpToPx(30));
						popupMenu.showAsDropDown(v);
					}
				});

		viewHolder.find(R.id.operation_buyer_change_button_submit).setClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submitStatus();
					}
				});
		
	}

	/**
	 * Allows only forward moves: ORDERED may go to DELIVERYING or SIGNED, DELIVERYING only to
	 * SIGNED, and SIGNED to nothing. Backward choices show a toast explaining the refusal, while
	 * choosing the current status, or having a null order status, returns false with no toast. For
	 * example, with the order DELIVERYING, picking ORDERED toasts and returns false, while picking
	 * SIGNED returns true.
	 */
	public boolean canChangeStatus(Order.OrderStatus orderStatus){
		if(order.order_status==Order.OrderStatus.ORDERED){
			if(orderStatus==Order.OrderStatus.DELIVERYING||orderStatus==Order.OrderStatus.SIGNED){
				return true;
			}
			
		}else if(order.order_status==Order.OrderStatus.DELIVERYING){
			if(orderStatus==Order.OrderStatus.SIGNED){
				return true;
			}else if(orderStatus==Order.OrderStatus.ORDERED){
				ToastUtil.show(OrderDetailActivity.this, "此订单为配送中，不可更改为下单状态！");
			}
		}else if(order.order_status==Order.OrderStatus.SIGNED){
			if(orderStatus==Order.OrderStatus.DELIVERYING){
				ToastUtil.show(OrderDetailActivity.this, "此订单为已签收，不可更改为配送状态！");
			}else if(orderStatus==Order.OrderStatus.ORDERED){
				ToastUtil.show(OrderDetailActivity.this, "此订单为已签收，不可更改为下单状态！");
			}
		}
		return false;
	}
	public void changeStatus(Order.OrderStatus orderStatus, String stautsStr) {
		if(canChangeStatus(orderStatus)){
			// Only the label changes here, so the screen can show a status the server has not
			// accepted yet; the timeline stays unchanged until submitStatus succeeds.
			statusText.setText(stautsStr);
			currentStatus = orderStatus;
		}
		
	}

	public void submitStatus(){
		if(currentStatus !=null){
			// The enum's toString form is the value sent to the server.
			ApiRequest<O2oResponse> request = HomeApi.updateOrderStatus(order.uuid,

					currentStatus.toString()

			);
			request.setCallback(new ResponseCallback() {
						@Override
						public void callback(String url, Object response,
								ResponseStatus status) {
							handleResponse(url, (O2oResponse) response, status);
						}

						public void handleResponse(String url,
								O2oResponse response, ResponseStatus status) {
							// Success needs both HTTP 200 and an application code of 1; only then
							// does the local order adopt currentStatus and listeners of
							// RefleshOrderEvent get notified.
							if (status.getCode() == HttpStatus.SC_OK) {
								if(response.code ==1){
									order.order_status = currentStatus;
									updateStatusView(currentStatus);
									EventBusHelper.getInstance().post(new RefleshOrderEvent());
									ToastUtil.show(OrderDetailActivity.this, "修改订单状态成功");
								}else{
									ToastUtil.show(OrderDetailActivity.this, "修改订单状态失败");
								}
								
							} else {
								ToastUtil.show(OrderDetailActivity.this, "请检查网络！");
							}
						}
					});
			request.execute(viewHolder, new long[] { -1 });
		}else{
			ToastUtil.show(OrderDetailActivity.this, "请选择订单状态!");
		}
		
	}
	public void loadDetail(final int type) {
		ApiRequest<OrderDetailResponse> request = HomeApi.getOrderDetail(order.uuid);
		request.setCallback(new ResponseCallback() {
					@Override
					public void callback(String url,
							Object response, ResponseStatus status) {
						handleResponse(url, (OrderDetailResponse) response, status);
					}

					public void handleResponse(String url,
							OrderDetailResponse response, ResponseStatus status) {
						// A null response is ignored with no message, unlike submitStatus, which
						// shows a toast on a non-200 status.
						if (response != null) {
							if(type==1){
								if(response.data!=null&&response.data.order!=null){
									updateStatusView(response.data.order.order_status);
								}
							}else{
								if(response.data!=null&&response.data.order!=null){
									showOrder(response.data.order);
								}
							}
							
						}
					}
				});
		request.execute(viewHolder, new long[] { -1 });
	}

	protected void showOrder(final Order order) {
		// Buyer profile data is preferred, but a missing buyer or an address containing the text
		// null falls back to the order's own buyer_name and buyer_address fields.
		if(order.buyer !=null&&order.buyer.address!=null&&!order.buyer.address.contains("null")){
			viewHolder.find(R.id.order_buyer_name).setText(order.buyer.nickname);
			viewHolder.find(R.id.order_buyer_address).setText(order.buyer.address);
		
		}else{
			viewHolder.find(R.id.order_buyer_name).setText(order.buyer_name);
			viewHolder.find(R.id.order_buyer_address).setText(
				order.buyer_address);
		}
		viewHolder.find(R.id.order_code).setText(order.order_num);
		if(order.shopping !=null&&order.shopping.publisher!=null){
			viewHolder.find(R.id.order_store_name).setText(order.shopping.publisher.nickname);
		}
		
		if(order.shopping !=null){
			viewHolder.find(R.id.order_good_name).setText(order.shopping.goods_name);
			viewHolder.find(R.id.order_good_price).setText(
					String.valueOf(order.shopping.my_price));
			// Any other delivery method leaves the delivery label as the layout had it.
			if (order.shopping.delivery_method == Shopping.DeliveryMethod.DELIVERY_HOME) {
				viewHolder.find(R.id.order_good_home)
						.setText("送货上门");
			} else if (order.shopping.delivery_method == Shopping.DeliveryMethod.PROPERTY_RECEIVE) {
				viewHolder.find(R.id.order_good_home)
						.setText("物业自取");
			}
			if(order.shopping.goods_images !=null){
				String imgUrl = ImageUtil.getFirstImage(order.shopping.goods_images);
				String	iconUrl = ImageUrls.getUrl(
						1, false,
						imgUrl);
				ImageOptions imageOptions = ImageLoader.buildOptions(
						R.drawable.gt_warn_img_list_img, true);
				ImageLoader.display(viewHolder.find(R.id.order_good_img), iconUrl, imageOptions);
			}
			
			viewHolder.find(R.id.order_good_time)
			.setText(order.shopping.delivery_time==null?"":DateFormatter.formatDate(order.shopping.delivery_time));
		}

		viewHolder.find(R.id.order_good_number).setText(
				String.valueOf(order.quantity));

		// updateStatusView reads its timestamps from the order field set from the intent, not from
		// this fetched order parameter.
		updateStatusView(order.order_status);
	}

	/**
	 * Marks each step up to the given status as selected with its time, and the later steps as
	 * unselected with 未知; a null status changes nothing. For DELIVERYING, for example, the ordered
	 * and delivering icons are selected with their times, the signed icon is unselected with 未知,
	 * and the status text becomes statusNames[1].
	 */
	private void updateStatusView(Order.OrderStatus orderStatus) {
		if (orderStatus != null) {
			if (orderStatus == Order.OrderStatus.ORDERED) {
				orderedIcon.setImageResource(R.drawable.selected);
				orderedTime
						.setText(DateFormatter.formatDateTime(order.ordering_time));
				deliveringIcon
						.setImageResource(R.drawable.un_selected);
				deliveryTime.setText("未知");
				signedIcon.setImageResource(R.drawable.un_selected);
				signedTime.setText("未知");
				statusText
						.setText(statusNames[0]);

			} else if (orderStatus == Order.OrderStatus.DELIVERYING) {
				orderedIcon.setImageResource(R.drawable.selected);
				orderedTime
				.setText(DateFormatter.formatDateTime(order.ordering_time));
				deliveringIcon.setImageResource(R.drawable.selected);
				deliveryTime
				.setText(DateFormatter.formatDateTime(order.delivery_time));
				signedIcon.setImageResource(R.drawable.un_selected);
				signedTime.setText("未知");
				statusText
						.setText(statusNames[1]);

			} else if (orderStatus == Order.OrderStatus.SIGNED) {
				orderedIcon.setImageResource(R.drawable.selected);
				orderedTime
				.setText(DateFormatter.formatDateTime(order.ordering_time));
				deliveringIcon.setImageResource(R.drawable.selected);
				deliveryTime
				.setText(DateFormatter.formatDateTime(order.delivery_time));
				signedIcon.setImageResource(R.drawable.selected);
				signedTime
						.setText(DateFormatter.formatDateTime(order.signed_time));
				statusText
						.setText(statusNames[2]);
			}

		}
	}
}
