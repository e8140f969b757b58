/*
 * Shows the user's cleaning orders in a pullable list, with row actions that depend on each
 * order's status. onCreateView builds the container and adapter and registers the fragment as the
 * load listener. loadData fetches a page and either replaces or extends the adapter's items, and
 * page 1 is reloaded whenever the fragment is shown. Row buttons open cancel, confirm, call or
 * comment flows. Confirming marks the order WAITING_COMMENT in place, and a comment activity
 * returning with request code 400 writes the rating and FINISHED status into the matching order.
 * The adapter's item list is the state that loading and these actions all change.
 */
package com.calnovan.client.business.cleanness.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnovan.client.R;
import com.calnovan.client.business.cleanness.entity.Cleaner;
import com.calnovan.client.business.cleanness.entity.Order;
import com.calnovan.client.business.cleanness.entity.OrderList;
import com.calnovan.client.business.cleanness.entity.RequestOrderListResult;
import com.calnovan.client.business.common.ui.pullable.PullableListView;
import com.calnovan.client.business.common.ui.pullable.PullableListViewContainer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.TypedListAdapter;
import unnamed.CallDialog;
import unnamed.CancelOrderDialog;
import unnamed.CleannessApi;
import unnamed.ConfirmOrderDialog;
import unnamed.DisplayUtils;
import unnamed.ImageUtils;
import unnamed.Logger;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastMaker;
import unnamed.ViewHolder;

public final class MyOrderFragment extends Fragment implements PullableListViewContainer.OnLoadDataListener {
    private static final String TAG = MyOrderFragment.class.getSimpleName();

    /**
     * Both fields are assigned in onCreateView, so loadData and onActivityResult rely on the view
     * having been created first.
     */
    private PullableListViewContainer listContainer;
    private OrderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context context = getActivity();
        listContainer = new PullableListViewContainer(context);
		PullableListView listView = listContainer.getListView();
        // The adapter starts with a null item list, which is why onActivityResult checks for a
        // null list before searching it.
        listView.setAdapter(adapter = new OrderAdapter(null));
        listView.setDivider(new ColorDrawable(Color.parseColor("#dbdbdb")));
        // Gives a 10 dp gap between order cards, converted to pixels for the device density.
        listView.setDividerHeight(DisplayUtils.dpToPx(context, 10));
        // With this listener set, the container calls loadData for pull-to-refresh and load-more
        // gestures.
        listContainer.setOnLoadDataListener(this);
        return listContainer;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, "onHiddenChanged()");
        // Each time the fragment is shown, page 1 with 10 items is reloaded as a REFRESH. This
        // replaces any appended pages, so 30 rows from three pages drop back to the first 10.
        if (!hidden) {
            loadData(PullableListViewContainer.Type.REFRESH, 1, 10);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult() data = " + data);
        // 400 matches the request code used when CommentOrderActivity is started from a row, and
        // canceled or other results are ignored.
        if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
            // The rating defaults to 0 when the extra is absent. The int cast below truncates it,
            // so 4.5 becomes 4.
            float rating = data.getFloatExtra("rating", 0f);
            Order order = data.getParcelableExtra("order");
            List<Order> orders = adapter.getItems();
            if (orders == null) {
                return;
            }
            // Orders are matched by uuid because the order read back from the intent is a separate
            // unparcelled instance, not the object held in the list.
            for (Order temp : orders) {
                if (order.getUuid().equals(temp.getUuid())) {
                    // The returned rating is written onto the cleaner, and the FINISHED row branch
                    // then shows it in the order's rating bar.
                    temp.getCleaner().setStar_level((int)rating);
                    temp.setCleaner_order_status("FINISHED");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void loadData(final PullableListViewContainer.Type type, int pageNum, int pageSize) {
        // The request is asynchronous, and the list changes only inside the callback.
        CleannessApi.getOrders(getActivity(), pageNum, pageSize, new ResponseCallback() {
            @Override
            public void callback(String url, Object jsonObj, ResponseStatus status) {
                handleResponse(url, (String) jsonObj, status);
            }

            public void handleResponse(String url, String jsonObj, ResponseStatus status) {
                // The base ResponseCallback handling runs before the body is parsed here.
                super.callback(url, jsonObj, status);
                Logger.verbose(TAG, "json = " + jsonObj);
                Gson gson = new Gson();
                try {
                    RequestOrderListResult result = gson.fromJson(jsonObj, RequestOrderListResult.class);
                    if (result != null) {
                        OrderList orderList = result.getData();
                        if(orderList != null){
                    		List<Order> orders = orderList.getCleaner_orders();
    	                    // A missing or empty cleaner_orders list is treated like a parse
    	                    // failure and reaches the failure messages below.
    	                    if (orders != null && !orders.isEmpty()) {
    	                        switch (type) {
    	                            case REFRESH:
    	                            	// setItems replaces the whole list on REFRESH, while
    	                            	// addAll keeps earlier pages and appends on LOAD_MORE.
    	                            	adapter.setItems(orders);
    	                                listContainer.onLoadFinished(type, true, "刷新成功", "");
    	                                break;
    	                            case LOAD_MORE:
    	                            	adapter.addAll(orders);
    	                                listContainer.onLoadFinished(type, true, "加载成功", "");
    	                                break;
    	                        }
    	                        // Returning skips the failure report, which is reached only when
    	                        // no orders could be used.
    	                        return;
    	                    }
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "getOrders()", e);
                }

                // Failure messages differ by gesture, telling the user to pull down again after a
                // refresh or pull up again after a load-more.
                switch (type) {
                    case REFRESH:
                        listContainer.onLoadFinished(type, false, "刷新失败", "没有获取到数据，请下拉刷新重试");
                        break;
                    case LOAD_MORE:
                        listContainer.onLoadFinished(type, false, "加载失败", "没有获取到数据，请上拉重新加载");
                    break;
                }
            }
        });
    }

    /**
     * Binds each Order to an adapter_my_order row and handles clicks for every row button itself.
     * The row position is stored in each button's tag so onClick can find the order.
     */
    final class OrderAdapter extends TypedListAdapter<Order> implements View.OnClickListener {
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:hh:ss", Locale.CHINESE);

        protected OrderAdapter(List<Order> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Order order = getItemAt(position);
            Logger.verbose(TAG, "getView() order = " + order);
            // Every row reads cleaner fields, so each order in the list is expected to carry a
            // cleaner.
            Cleaner cleaner = order.getCleaner();
            ViewHolder holder = ViewHolder.get(position, R.layout.adapter_my_order, convertView, parent);
            // Cleaner info
            ((TextView)holder.findView(R.id.adapter_my_order_tv_name)).setText(cleaner.getName());
            ((TextView)holder.findView(R.id.adapter_my_order_tv_age)).setText(cleaner.getAge() + "岁");
            ((TextView)holder.findView(R.id.adapter_my_order_tv_location)).setText(cleaner.getNative_place());
            ((TextView)holder.findView(R.id.adapter_my_cleaner_tv_order_count)).setText("服务 " + cleaner.getService_count() + "次");
            ((RatingBar)holder.findView(R.id.adapter_my_order_rb_star_level)).setRating(cleaner.getStar_level());
            ImageUtils.loadImage((ImageView)holder.findView(R.id.adapter_my_order_iv_photo), cleaner.getImage());
            TextView preorderTv = (TextView) holder.findView(R.id.adapter_my_order_tv_preorder_count);
            // The "booked before" line appears only for a positive count. For example, 3 shows
            // "我预约过3次", and 0 hides the view entirely.
            int count = cleaner.getMy_count();
            if (count > 0) {
                preorderTv.setText("我预约过" + count + "次");
                preorderTv.setVisibility(View.VISIBLE);
            } else {
                preorderTv.setVisibility(View.GONE);
            }
            // Order info
            TextView orderTimeTv = (TextView) holder.findView(R.id.adapter_my_order_tv_order_time);
            TextView addressTv = (TextView) holder.findView(R.id.adapter_my_order_tv_address);
            TextView stateTv = (TextView) holder.findView(R.id.adapter_my_order_tv_state);
            TextView commentTv = (TextView) holder.findView(R.id.adapter_my_order_tv_comment_state);
            // Joins the begin time and duration, so a duration of 2 shows as the begin time
            // followed by " 2小时".
            orderTimeTv.setText(order.getBegin_time() + " " + order.getService_duration() + "小时");
            // The address comes from AppConfig rather than from the order, so every row shows the
            // same address.
            addressTv.setText(AppConfig.getAddress());
            // Actions
            TextView cancelTv = (TextView) holder.findView(R.id.adapter_my_order_tv_cancel);
            TextView okTv = (TextView) holder.findView(R.id.adapter_my_order_tv_ok);
            TextView telTv = (TextView) holder.findView(R.id.adapter_my_order_tv_tel);
            TextView starLevelTv = (TextView) holder.findView(R.id.adapter_my_order_tv_star_level);
            RatingBar starLevelRb = (RatingBar) holder.findView(R.id.adapter_my_order_rb_order_star_level);
            holder.findView(R.id.adapter_my_order_tv_contact_count).setVisibility(View.GONE);
            View actionContainer1 = holder.findView(R.id.adapter_my_order_container_action_1);
            View actionContainer2 = holder.findView(R.id.adapter_my_order_container_action_2);
            // Set actions accordingly
            String orderStatus = order.getCleaner_order_status();
            if ("WAITING".equals(orderStatus)) {
                cancelTv.setTextColor(Color.parseColor("#ff7b7b"));
                okTv.setTextColor(Color.parseColor("#75b9e6"));
                telTv.setTextColor(Color.parseColor("#9d8c7c"));
                // Tags are reset on every bind because recycled row views may still hold a tag
                // from another position.
                cancelTv.setTag(position);
                okTv.setTag(position);
                telTv.setTag(position);
                cancelTv.setOnClickListener(this);
                okTv.setOnClickListener(this);
                telTv.setOnClickListener(this);
                actionContainer1.setVisibility(View.VISIBLE);
                actionContainer2.setVisibility(View.GONE);
            } else if ("WAITING_COMMENT".equals(orderStatus) || "JOB_COMPLETED".equals(orderStatus)) {
                actionContainer1.setVisibility(View.GONE);
                actionContainer2.setVisibility(View.VISIBLE);

                stateTv.setText("待评价");
                stateTv.setTextColor(Color.parseColor("#f6b04e"));
                stateTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.adapter_my_order_wait_comment, 0, 0, 0);
                stateTv.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 5));

                commentTv.setText("给个评价");
                // Only WAITING rows and this branch attach click listeners and position tags,
                // which onClick depends on.
                commentTv.setTag(position);
                commentTv.setOnClickListener(this);
                commentTv.setVisibility(View.VISIBLE);
                // Each branch sets the visibility of the comment text and both rating views
                // explicitly, so a recycled row never keeps another status's layout.
                starLevelTv.setVisibility(View.GONE);
                starLevelRb.setVisibility(View.GONE);
            } else if ("FINISHED".equals(orderStatus)) {
                actionContainer1.setVisibility(View.GONE);
                actionContainer2.setVisibility(View.VISIBLE);

                stateTv.setText("已完成");
                stateTv.setTextColor(Color.parseColor("#75b9e6"));
                stateTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.adapter_my_order_finished, 0, 0, 0);
                stateTv.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 5));

                commentTv.setVisibility(View.GONE);
                starLevelTv.setVisibility(View.VISIBLE);
                starLevelRb.setVisibility(View.VISIBLE);
                // The value shown is the cleaner's star level, which onActivityResult replaces
                // with the user's own rating after commenting.
                starLevelRb.setRating(cleaner.getStar_level());
            } else if ("CANCELED".equals(orderStatus)) {
                actionContainer1.setVisibility(View.GONE);
                actionContainer2.setVisibility(View.VISIBLE);

                stateTv.setText("已取消");
                stateTv.setTextColor(Color.parseColor("#ff7b7b"));
                stateTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.adapter_my_order_cancel, 0, 0, 0);
                stateTv.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 5));
                commentTv.setVisibility(View.GONE);
                starLevelRb.setVisibility(View.GONE);
                starLevelTv.setVisibility(View.GONE);
            } else {
                actionContainer1.setVisibility(View.GONE);
                actionContainer2.setVisibility(View.GONE);
            }
            return holder.getConvertView();
        }

        @Override
        public void onClick(View v) {
            // The tag is the adapter position set during binding, used to look up the clicked
            // order.
            int position = (Integer) v.getTag();
            final Order order = getItemAt(position);
            // The click context is cast to Activity because the dialogs below are built from an
            // activity.
            final Activity activity = (Activity) v.getContext();
            switch (v.getId()) {
                case R.id.adapter_my_order_tv_cancel:
                    // 取消订单
                    new CancelOrderDialog(activity).show(Gravity.CENTER, 0, 0, 0);
                    break;
                case R.id.adapter_my_order_tv_ok:
                    // 确认服务结束
                    ConfirmOrderDialog dialog = new ConfirmOrderDialog(activity, order, new ConfirmOrderDialog.OnResultListener() {
                        @Override
                        public void onResult(boolean isSuccessful, String message) {
                            ToastMaker.make(activity, message, 2000).show();
                            if (isSuccessful) {
                                // 服务确认正常完成之后需要将订单状态更新为待评价
                                order.setCleaner_order_status("WAITING_COMMENT");
                                notifyDataSetChanged();
                            }
                        }
                    });
                    dialog.show(Gravity.BOTTOM, 0, 0, 0);
                    break;
                case R.id.adapter_my_order_tv_tel:
                    // The number dialled is a fixed value, not one taken from the order or
                    // cleaner.
                    String tel = "4001234567";
                    new CallDialog(activity, tel).show(Gravity.CENTER, 0, 0, 0);
                    break;
                case R.id.adapter_my_order_tv_comment_state:
                    // 评价
                    Intent intent = new Intent(activity, CommentOrderActivity.class);
                    intent.putExtra("order", order);
                    // Starting through the fragment routes the result back to this fragment's
                    // onActivityResult with request code 400.
                    MyOrderFragment.this.startActivityForResult(intent, 400);
                    break;
            }
        }

    }

}
