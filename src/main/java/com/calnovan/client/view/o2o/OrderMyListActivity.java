/*
 * Shows the current user's orders as a list. Each row carries the product image and name, the
 * quantity, the order number and a three-step progress line for ordered, delivering and signed.
 * initListView connects a ListViewUtils to HomeApi.orderList(), and its callback binds the rows.
 * onItemClick opens OrderDetailActivity with the tapped order, and the title bar's back button
 * finishes the screen.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.Order;
import com.calnovan.client.bean.o2o.OrderListResponse;

import java.util.List;

import unnamed.ImageListUtil;
import unnamed.ListViewUtils;
import unnamed.ImageLoader;
import unnamed.ViewFinder;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.Logger;
import unnamed.HomeApi;
import unnamed.ImageUrls;
import unnamed.DateFormatter;
import unnamed.TitleBar;

/**
 * 我的订单
 */
public class OrderMyListActivity extends Activity {
    private static final String TAG = OrderMyListActivity.class.getSimpleName();

    ViewFinder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_order_mylist);

        viewHolder = new ViewFinder(this);
        initListView();
        initTitleBar();
    }

    private void initTitleBar() {
        new TitleBar(viewHolder, "我的订单")
                .setLeftButton(R.drawable.icon_action_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    private void initListView() {
        // No fragment is passed, only this activity. The instance is kept in a local variable, so
        // nothing here reloads it after the first load.
        ListViewUtils<Order, OrderListResponse> mListViewUtils = new ListViewUtils<>(this, null, viewHolder.getView(),
                R.layout.listitem_order_myorderlist, HomeApi.orderList(), new ListViewUtils.Callback<Order, OrderListResponse>() {
            @Override
            public String itemKey(Order itemInfo) {
                // The row key is the order uuid turned into a String by concatenation.
                return "" + itemInfo.uuid;
            }

            @Override
            public void onItemClick(int position, Order order) {
                // The tapped Order goes to the detail screen whole, as the "order" extra.
                Intent intent = new Intent(OrderMyListActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            }

            @Override
            public void bindItem(ViewFinder viewHolder, Order order, int position, View v, ViewGroup viewGroup) {
                try {
                    // When shopping is null the icon and title are not touched, so they keep what
                    // the row view already showed.
                    if (order.shopping != null) {
                        String img_first = ImageListUtil.firstImage(order.shopping.goods_images);
                        String icon_url = null;
                        // A first image starting with "http:" is used directly, and any other
                        // value goes through ImageUrls.buildUrl.
                        if (img_first.startsWith("http:")) {
                            icon_url = img_first;
                        } else {
                            icon_url = ImageUrls.buildUrl(1, false, img_first);
                        }
                        ImageOptions imageOptions = ImageLoader.createOptions(R.drawable.shop_default);
                        ImageLoader.display(viewHolder.find(R.id.list_item_my_order_icon),
                                icon_url, imageOptions);
                        viewHolder.find(R.id.list_item_my_order_title).setText(order.shopping.goods_name);
                    }
                    viewHolder.find(R.id.list_item_my_order_buyers_count).setText(String.valueOf(order.quantity));
                    viewHolder.find(R.id.list_item_my_order_number).setText(order.order_num);

                    ImageView delivery_order_img = viewHolder.find(R.id.imgView_order_status_order).getImageView();
                    ImageView delivery_during_img = viewHolder.find(R.id.imgView_order_status_delivery).getImageView();
                    ImageView delivery_sign_img = viewHolder.find(R.id.imgView_order_status_sign).getImageView();

                    TextView delivery_order_time_tv = viewHolder.find(R.id.tv_time_order_status_order).getTextView();
                    TextView delivery_during_time_tv = viewHolder.find(R.id.tv_time_order_status_delivery).getTextView();
                    TextView delivery_sign_time_tv = viewHolder.find(R.id.tv_time_order_status_sign).getTextView();

                    // Each status lights the steps reached so far and fills in their times. For
                    // example, DELIVERYING selects the first two icons, shows ordering_time and
                    // delivery_time, and puts "未知" under the sign step. A null status leaves all
                    // six views as they were.
                    if (order.order_status != null) {
                        // For ORDERED only the first step is selected, and both later times read
                        // "未知".
                        if (order.order_status == Order.OrderStatus.ORDERED) {
                            delivery_order_img.setImageResource(R.drawable.order_status_selected);
                            delivery_during_img.setImageResource(R.drawable.order_status_nonselected);
                            delivery_sign_img.setImageResource(R.drawable.order_status_nonselected);
                            delivery_order_time_tv.setText(DateFormatter.formatDateTime(order.ordering_time));
                            delivery_during_time_tv.setText("未知");
                            delivery_sign_time_tv.setText("未知");

                        } else if (order.order_status == Order.OrderStatus.DELIVERYING) {
                            delivery_order_img.setImageResource(R.drawable.order_status_selected);
                            delivery_during_img.setImageResource(R.drawable.order_status_selected);
                            delivery_sign_img.setImageResource(R.drawable.order_status_nonselected);
                            delivery_order_time_tv.setText(DateFormatter.formatDateTime(order.ordering_time));
                            delivery_during_time_tv.setText(DateFormatter.formatDateTime(order.delivery_time));
                            delivery_sign_time_tv.setText("未知");

                        } else if (order.order_status == Order.OrderStatus.SIGNED) {
                            // For SIGNED all three steps are selected and all three times are
                            // formatted.
                            delivery_order_img.setImageResource(R.drawable.order_status_selected);
                            delivery_during_img.setImageResource(R.drawable.order_status_selected);
                            delivery_sign_img.setImageResource(R.drawable.order_status_selected);
                            delivery_order_time_tv.setText(DateFormatter.formatDateTime(order.ordering_time));
                            delivery_during_time_tv.setText(DateFormatter.formatDateTime(order.delivery_time));
                            delivery_sign_time_tv.setText(DateFormatter.formatDateTime(order.signed_time));
                        }
                    }
                } catch (Exception e) {
                    // An exception stops binding for this row only; it is logged, and fields set
                    // before it stay.
                    Logger.error(TAG, "", e);
                }

            }

            @Override
            public void onLoadPage(int offset, int limit) {

            }

            @Override
            public void onLoaded(String cacheKey, OrderListResponse orderListResponse, ResponseStatus responseStatus) {

            }

            @Override
            public O2oListHeader getHeader(OrderListResponse response) {
                // The response's data object serves as the list header.
                return response == null ? null : response.data;
            }

            @Override
            public List<Order> getOrderList(OrderListResponse orderListResponse) {
                // A null response or null data gives a null list instead of throwing.
                return orderListResponse != null && orderListResponse.data != null ? orderListResponse.data.order_list : null;
            }
        });
        // setup runs before loadData so the list is ready before the first page is requested.
        mListViewUtils.setup();
        mListViewUtils.loadData();
    }
}
