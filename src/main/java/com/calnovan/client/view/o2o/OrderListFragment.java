/*
 * Lists orders for the 订单 tab and lets the merchant move each order forward through 已下单, 配送中 and
 * 已签收. initListView connects a ListViewUtils to HomeApi.orderList(), and its callback fills each
 * row and attaches a call button, a status button and a row tap that opens OrderDetailActivity.
 * The status button opens a PopMenu of statusLabels. The chosen index becomes an
 * Order.OrderStatus, canChangeStatus admits only forward moves, and changeOrderStatus sends the
 * update and rewrites the button text on success. Each loaded response pushes its total to the
 * host OrderMangerActivity tab title, and a RefleshOrderEvent reloads the list while the view
 * exists.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.Order;
import com.calnovan.client.bean.o2o.OrderListResponse;
import com.calnovan.client.bean.o2o.Shopping;
import com.calnovan.client.event.RefleshOrderEvent;

import java.util.List;

import unnamed.ImageListUtil;
import unnamed.ToastUtil;
import unnamed.ListViewUtils;
import unnamed.PopMenuItem;
import unnamed.PopMenu;
import unnamed.LoadingDialog;
import unnamed.ApiRequest;
import unnamed.ImageLoader;
import unnamed.EventBusHelper;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.Logger;
import unnamed.HomeApi;
import unnamed.ImageUrls;
import unnamed.DisplayUtil;

/**
 * 订单：
 * 已下单、配送中和已签收
 */
public class OrderListFragment extends Fragment {
    private static final String TAG = OrderListFragment.class.getSimpleName();

    /**
     * Finder over the fragment's root view, whose view is handed to ListViewUtils and which also
     * runs status requests; inside bindItem a parameter of the same name shadows it and refers to
     * the row instead.
     */
    ViewFinder viewHolder;
    /**
     * Kept as a field so onEventMainThread can call refresh() on the same list.
     */
    ListViewUtils<Order, OrderListResponse> listViewUtils;
    /**
     * Cached in onCreateView and used for the dialog, toasts, PopMenu and the cast in
     * setOrderCount.
     */
    Activity activity;
    /**
     * Created in initListView, shown before a status request and cancelled as soon as its callback
     * runs.
     */
    LoadingDialog loadingDialog;
    /**
     * The order of these labels is a contract: setStatusText reads index 0, 1 and 2 for ORDERED,
     * DELIVERYING and SIGNED, and the PopMenu switch maps a selected index back to the same
     * statuses.
     */
    String[] statusLabels = {"已下单", "配送中", "已签收"};

    public static OrderListFragment newInstance() {
        OrderListFragment fragment = new OrderListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_order_list, container, false);

        // This must be set before initListView, because LoadingDialog, ViewFinder and the PopMenu
        // all take this activity.
        activity = getActivity();
        viewHolder = new ViewFinder(activity, rootView);
        initListView();
        // Registration is what delivers RefleshOrderEvent to onEventMainThread. It is undone in
        // onDestroyView.
        EventBusHelper.getDefault().register(this);
        return rootView;
    }

    private void initListView() {
        loadingDialog = new LoadingDialog(activity);
        // The anonymous subclass overrides onResponse so that every loaded page also updates the
        // order count in the tab title.
        listViewUtils = new ListViewUtils<Order, OrderListResponse>(getActivity(), this, viewHolder.getView(),
                R.layout.listitem_orderlist, HomeApi.orderList(), new ListViewUtils.Callback<Order, OrderListResponse>() {

            @Override
            public String itemKey(Order itemInfo) {
                // Row identity is the order uuid turned into a String by concatenation.
                return "" + itemInfo.uuid;
            }

            @Override
            public void onItemClick(int position, Order order) {

            }

            @Override
            public void bindItem(final ViewFinder viewHolder, final Order order, int position, final View v, ViewGroup viewGroup) {
                try {
                    // An image is loaded only when both shopping and goods_images exist; otherwise
                    // the default drawable is set directly.
                    if (order.shopping != null && order.shopping.goods_images != null) {
                        ImageOptions imageOptions = ImageLoader.createOptions(R.drawable.image_load_default);
                        String image_first = ImageListUtil.firstImage(order.shopping.goods_images);
                        String img_url = null;
                        // A first image that already starts with "http:" is used as is, and any
                        // other value is passed to ImageUrls.buildUrl.
                        if (image_first.startsWith("http:")) {
                            img_url = image_first;

                        } else {
                            img_url = ImageUrls.buildUrl(1, false, image_first);
                        }
                        ImageLoader.display(viewHolder.find(R.id.list_item_order_icon),
                                img_url, imageOptions);
                    } else {
                        viewHolder.find(R.id.list_item_order_icon).getImageView().setImageResource(R.drawable.image_load_default);
                    }

                    viewHolder.find(R.id.list_item_order_title)
                            .setText(order.shopping == null ? "" : order.shopping.goods_name);
                    viewHolder.find(R.id.list_item_buyers_count).setText(String.valueOf(order.quantity));
                    // The buyer's own address is shown unless buyer or its address is null or the
                    // text contains "null", in which case order.buyer_address is shown.
                    viewHolder.find(R.id.list_item_buyer_address).setText((order.buyer!=null&&order.buyer.address!=null&&!order.buyer.address.contains("null")) ? order.buyer.address :order.buyer_address);
                    viewHolder.find(R.id.list_item_order_number).setText(order.order_num);

                    // Only DELIVERY_HOME and PROPERTY_RECEIVE set a label; a null shopping or any
                    // other method leaves this text as it was.
                    if (order.shopping!=null&&order.shopping.delivery_method == Shopping.DeliveryMethod.DELIVERY_HOME) {
                        viewHolder.find(R.id.list_item_delivery_method).setText("送货上门");
                    } else if (order.shopping!=null&&order.shopping.delivery_method == Shopping.DeliveryMethod.PROPERTY_RECEIVE) {
                        viewHolder.find(R.id.list_item_delivery_method).setText("物业自取");
                    }

                    viewHolder.find(R.id.list_item_call).setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a buyer there is no phone number, so the tap does nothing.
                            if (order.buyer == null) {
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.buyer.phone_number));
                            startActivity(intent);
                        }
                    });

                    //更改订单状态按钮
                    final RadioButton orderStatus = (RadioButton) viewHolder.find(R.id.list_item_change_order_status_btn).getView();
                    // The button starts out showing the order's current status label.
                    setStatusText(order, order.order_status, orderStatus);
                    orderStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopMenu popMenu = new PopMenu(activity);
                            popMenu.setItems(statusLabels);
                            popMenu.setWidth(DisplayUtil.dpToPx(30));
                            popMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(PopMenuItem item) {
                                    // Here v is the status button that was tapped, so a successful
                                    // change rewrites that same button. An index outside 0 to 2
                                    // matches no case and does nothing.
                                    int index = item.getIndex();
                                    switch (index) {
                                        case 0://已下单
                                            changeOrderStatus(order, Order.OrderStatus.ORDERED, v, statusLabels[index]);
                                            break;
                                        case 1://配送中
                                            changeOrderStatus(order, Order.OrderStatus.DELIVERYING, v, statusLabels[index]);
                                            break;
                                        case 2://已签收
                                            changeOrderStatus(order, Order.OrderStatus.SIGNED, v, statusLabels[index]);
                                            break;
                                    }
                                }
                            });
                            popMenu.showAsDropDown(v);
                        }
                    });

                    // Tapping anywhere on the row opens the detail screen with the whole Order as
                    // the "order" extra.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,OrderDetailActivity.class);
                            intent.putExtra("order", order);
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // An exception stops binding for this row only; it is logged, and whatever was
                    // set before it stays.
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

        }) {
            @Override
            public void onResponse(OrderListResponse orderListResponse) {
                // Only data is checked for null here; its total_count goes to the host activity's
                // first tab title.
                if (orderListResponse.data != null) {
                    setOrderCount(orderListResponse.data.total_count);
                }
            }
        };
        // setup runs before loadData so the list is prepared before the first page is requested.
        listViewUtils.setup();
        listViewUtils.loadData();
    }

    /**
     * 更改订单状态
     */
    public void changeOrderStatus(final Order order,final Order.OrderStatus newStatus, final View v, final String itemList) {
        //状态改为向前的，不可修改
        if (!canChangeStatus(order, newStatus)) {
            // A disallowed move sends no request. For backward moves canChangeStatus has already
            // shown a toast, and a same-status choice returns silently.
            return;
        }
        // The dialog blocks further input until the callback cancels it, on success and on failure
        // alike.
        loadingDialog.show();
        // The server receives the order uuid and the enum constant's toString() form.
        ApiRequest<O2oResponse> apiRequest = HomeApi.updateOrderStatus(order.uuid,newStatus.toString());
        apiRequest.setCallback(new ResponseCallback<O2oResponse>() {
            @Override
            public void callback(String cacheKey, O2oResponse o2oResponse, ResponseStatus responseStatus) {
                loadingDialog.cancel();
                // Status 200 only means the request arrived. The body code must also be 1 before
                // the change is treated as done.
                if (responseStatus.getCode() == 200) {
                    if (o2oResponse.code == 1) {
                        // The in-memory Order is updated, so the row shows the new status without
                        // reloading the list.
                        order.order_status = newStatus;
                        setStatusText(order, order.order_status, v);
                        ToastUtil.show(activity, "修改订单状态成功");
                    } else {
                        ToastUtil.show(activity, o2oResponse.msg);
                    }
                } else {
                    ToastUtil.show(activity, "请检查网络！");
                }

            }
        });

        apiRequest.execute(viewHolder, -1);
    }

    /**
     * 是否可以进行状态的修改
     * 状态的改变不能向前改变
     * @return true-可以修改状态
     */
    public boolean canChangeStatus(Order order,Order.OrderStatus newStatus) {

        // Transitions only move forward, and skipping a step is allowed. ORDERED to DELIVERYING or
        // SIGNED gives true and DELIVERYING to SIGNED gives true. Every other pair falls through
        // to false, including picking the current status again and a null current status.
        if (order.order_status == Order.OrderStatus.ORDERED) {
            if (newStatus == Order.OrderStatus.DELIVERYING || newStatus == Order.OrderStatus.SIGNED) {
                return true;
            }
        } else if (order.order_status == Order.OrderStatus.DELIVERYING) {
            if (newStatus == Order.OrderStatus.SIGNED) {
                return true;
            } else if (newStatus == Order.OrderStatus.ORDERED) {
                ToastUtil.show(activity, "此订单为配送中，不可更改为下单状态！");
            }
        } else if (order.order_status == Order.OrderStatus.SIGNED) {
            if (newStatus == Order.OrderStatus.DELIVERYING) {
                ToastUtil.show(activity, "此订单为已签收，不可更改为配送状态！");
            } else if (newStatus == Order.OrderStatus.ORDERED) {
                ToastUtil.show(activity, "此订单为已签收，不可更改为下单状态！");
            }
        }
        return false;
    }

    public void setStatusText(Order order, Order.OrderStatus status, View v) {

        // A null status or any other value leaves the button text unchanged.
        if (status == Order.OrderStatus.ORDERED) {
            ((RadioButton)v).setText(statusLabels[0]);
        } else if (status == Order.OrderStatus.DELIVERYING) {
            ((RadioButton)v).setText(statusLabels[1]);
        } else if (status == Order.OrderStatus.SIGNED) {
            ((RadioButton)v).setText(statusLabels[2]);
        }
    }

    /**
     * This assumes the fragment is hosted by OrderMangerActivity; any other host makes the cast
     * throw.
     */
    public void setOrderCount(int count) {
        ((OrderMangerActivity)activity).setOrderCount(count);
    }

    /**
     * The event bus calls this on the main thread for each RefleshOrderEvent and reloads the list
     * from the start.
     */
    public void onEventMainThread(RefleshOrderEvent refleshOrder) {
        listViewUtils.refresh();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register in onCreateView, so events stop once the view
        // is gone.
        EventBusHelper.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
