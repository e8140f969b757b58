/*
 * Shows the paid-bill history tab as a list with pull-to-refresh and load-more.
 * PullableListViewContainer calls loadData with a type, a page number and a page size. loadData
 * requests that page for the current room, then either replaces the adapter items (REFRESH) or
 * appends to them (LOAD_MORE). It closes the loading state with finishLoadingWithHint or
 * finishLoading. FeesPaidAdapter draws each bill as a summary row with a drop-down detail panel,
 * and records which panels are open by list position.
 */
package com.calnovan.client.business.maintenance_fee.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnovan.client.R;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.business.common.ui.pullable.PullableListView;
import com.calnovan.client.business.common.ui.pullable.PullableListViewContainer;
import com.calnovan.client.business.maintenance_fee.entity.FeesPaidResult;

import java.util.List;

import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.AppConfig;
import unnamed.TypedListAdapter;
import unnamed.ViewHolder;
import unnamed.ToastMaker;
import unnamed.Logger;
import unnamed.ApiClient;

public final class PayHistoryListFragment extends Fragment implements PullableListViewContainer.OnLoadDataListener {
    private static final String TAG = PayHistoryListFragment.class.getSimpleName();
    /**
     * Created in onCreateView and used by loadData, so the view must exist before the container
     * asks for data.
     */
    private PullableListViewContainer listContainer;
    private FeesPaidAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        listContainer = new PullableListViewContainer(getActivity());
        PullableListView listView = listContainer.getListView();
        // The adapter starts with no items, and the first REFRESH fills it. The field keeps the
        // reference so loadData can replace or append items.
        listView.setAdapter(listAdapter = new FeesPaidAdapter(null));
        // A transparent selector stops rows from showing the default press highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listContainer.setOnLoadDataListener(this);

        return listContainer;
    }

    @Override
    public void loadData(final PullableListViewContainer.Type type, int pageNum, int pageSize) {
        Activity activity = getActivity();

        DomainInfo info = AppConfig.getDomainInfo();
        // Only the room id is required here, not the address that the activity also checks.
        if (info != null && info.room_id != 0) {
            String org = "示例企业";
            String roomID = "" + info.room_id;
            ApiClient.getFeesPaid(activity, org, roomID, pageNum, pageSize, new ResponseCallback<String>() {
                @Override
                public void callback(String url, String json, ResponseStatus status) {
                    Logger.d(TAG, "getFeesPaid() json = " + json);

                    Gson gson = new Gson();
                    try {
                        FeesPaidResult feesPaidResult = gson.fromJson(json, FeesPaidResult.class);
                        Logger.d(TAG, "feesPaidResult = " + feesPaidResult);
                        // Any success branch below returns after closing the loading state. Every
                        // other outcome falls through to the failure switch after the catch.
                        if (feesPaidResult.getMessage().getHead().getIsSucc() == 1) {
                            FeesPaidResult.Message message = feesPaidResult.getMessage();
                            if (message != null) {
                                FeesPaidResult.Message.Lists lists = message.getLists();
                                // A missing list object or an empty list counts as a successful
                                // load with the no-history hint. On LOAD_MORE this leaves the
                                // existing items unchanged.
                                if (lists == null) {
                                    listContainer.finishLoadingWithHint(type, true, "刷新成功", "您没有账单历史");
                                    return;
                                }
                                List<FeesPaidResult.Message.Lists.FeesPaid> listBills = lists.getList();
                                if (listBills == null || listBills.isEmpty()) {
                                    listContainer.finishLoadingWithHint(type, true, "刷新成功", "您没有账单历史");
                                    return;
                                }

                                // REFRESH replaces the adapter contents, while LOAD_MORE appends
                                // the page to them.
                                switch (type) {
                                    case REFRESH:
                                        listAdapter.setItems(listBills);
                                        listContainer.finishLoadingWithHint(type, true, "刷新成功", "");
                                        return;

                                    case LOAD_MORE:
                                        listAdapter.addAll(listBills);
                                        listContainer.finishLoadingWithHint(type, true, "加载成功", "");
                                        return;

                                    default:
                                        return;
                                }
                            }
                        }
                        else {
                            // Falls back to a default message when the server sends none. After
                            // the toast, control drops to the failure switch below.
                            String msg = feesPaidResult.getMessage().getHead().getErrMsg();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "获取账单失败";
                            }
                            ToastMaker.makeText(getActivity(), msg, 2000L).show();
                        }
                    }
                    catch (Exception e) {
                        // A parse or access exception is logged and then reported through the
                        // failure switch as well.
                        Logger.e(TAG, "getFeesPaid()", e);
                    }

                    // Reached only on failure, since every success branch returns first. Each type
                    // gets its own failure text and a retry hint matching its gesture.
                    switch (type) {
                        case REFRESH:
                            listContainer.finishLoadingWithHint(type, false, "刷新失败", "没有获取到数据，请下拉刷新重试");
                            break;

                        case LOAD_MORE:
                            listContainer.finishLoadingWithHint(type, false, "加载失败", "没有获取到数据，请上拉重新加载");
                            break;
                    }
                }
            });
        }
        else {
            ToastMaker.makeText(activity, "您不是业主，不能执行此操作，请进行认证后再操作，谢谢！", 2000L).show();

            // In this case loading ends with finishLoading and no hint text, whatever the request
            // type.
            listContainer.finishLoading(type, false, "刷新失败");
        }
    }

    final class FeesPaidAdapter extends TypedListAdapter<FeesPaidResult.Message.Lists.FeesPaid> implements View.OnClickListener {
        /**
         * Keyed by list position rather than by bill. SparseBooleanArray returns false for
         * positions never toggled, so rows start collapsed.
         */
        private SparseBooleanArray expandedPositions = new SparseBooleanArray();

        protected FeesPaidAdapter(List<FeesPaidResult.Message.Lists.FeesPaid> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewParent) {
            FeesPaidResult.Message.Lists.FeesPaid feesPaid = getItemAt(position);

            // ViewHolder.get reuses convertView when given one. For that reason every field, tag
            // and visibility below is set on each call, so no state is left over from a recycled
            // row.
            ViewHolder h = ViewHolder.get(position, R.layout.fragment_fees_list_itemss1, convertView, viewParent);
            TextView tvFeesDate = (TextView) h.getView(R.id.tv_fees_date);
            TextView tvFeesId = (TextView) h.getView(R.id.tv_fees_id);
            TextView tvFeesCostName = (TextView) h.getView(R.id.tv_fees_cost_name);
            TextView tvFeesDueAmount = (TextView) h.getView(R.id.tv_fees_due_amount);

            // The date view is filled from getFeesID and the id view from getBillsSign with a
            // prefix.
            tvFeesDate.setText(feesPaid.getFeesID());
            tvFeesId.setText("票号：" + feesPaid.getBillsSign());
            tvFeesCostName.setText(feesPaid.getCostName());
            tvFeesDueAmount.setText("" + feesPaid.getDueAmount());

            ImageView ivDropDown = (ImageView) h.getView(R.id.iv_drop_down);
            // The two view ids serve as tag keys, carrying the current position and holder to
            // onClick. Because these are rewritten on every getView, a click on a recycled row
            // acts on its current position.
            ivDropDown.setTag(R.id.tv_fees_id, position);
            ivDropDown.setTag(R.id.iv_drop_down, h);
            ivDropDown.setOnClickListener(this);

            View layoutDropDownFeesDetail = h.getView(R.id.layout_dropdown_fees_detail);
            Boolean expanded = expandedPositions.get(position);
            if (expanded != null && expanded) {
                ivDropDown.setImageResource(R.drawable.ic_circle_arrow_up);
                layoutDropDownFeesDetail.setVisibility(View.VISIBLE);
                // Detail fields are only bound for open rows, so collapsed rows skip that work.
                bindDetail(h, feesPaid);
            }
            else {
                ivDropDown.setImageResource(R.drawable.ic_circle_arrow_double_down);
                layoutDropDownFeesDetail.setVisibility(View.GONE);
            }

            return h.getConvertView();
        }

        @Override
        public void onClick(View v) {
            // Reads back the holder and position tagged in getView, flips the stored open state
            // for that position, and updates the arrow icon and panel visibility to match.
            ViewHolder hh = (ViewHolder) v.getTag(R.id.iv_drop_down);
            ImageView ivDropDown = (ImageView) hh.getView(R.id.iv_drop_down);
            View layoutDropDownFeesDetail = hh.getView(R.id.layout_dropdown_fees_detail);
            int position = (Integer) v.getTag(R.id.tv_fees_id);
            Boolean expanded = expandedPositions.get(position);
            if (expanded != null && expanded) {
                Logger.d(TAG, "DropUp");
                ivDropDown.setImageResource(R.drawable.ic_circle_arrow_double_down);
                // Storing false, rather than deleting the key, still reads as collapsed on the
                // next getView.
                expandedPositions.put(position, false);
                layoutDropDownFeesDetail.setVisibility(View.GONE);
            }
            else {
                Logger.d(TAG, "DropDown");
                ivDropDown.setImageResource(R.drawable.ic_circle_arrow_up);
                expandedPositions.put(position, true);
                layoutDropDownFeesDetail.setVisibility(View.VISIBLE);

                // Detail fields are filled when a click expands the row, and in getView for expanded rows.
                bindDetail(hh, getItemAt(position));
            }
        }

        /**
         * Fills the detail panel's due date, due amount and waived amount.
         */
        private void bindDetail(ViewHolder h, FeesPaidResult.Message.Lists.FeesPaid feesPaid) {
            TextView tvFeesDueDate = (TextView) h.getView(R.id.tv_fees_due_date);
            tvFeesDueDate.setText(feesPaid.getFeesDueDate());
            TextView tvFeesDetailDueAmount = (TextView) h.getView(R.id.tv_fees_detail_due_amount);
            tvFeesDetailDueAmount.setText("" + feesPaid.getDueAmount());
            TextView tvFeesWaivAmount = (TextView) h.getView(R.id.tv_fees_waiv_amount);
            tvFeesWaivAmount.setText("" + feesPaid.getWaivAmount());
            TextView tvFeesPrecAmount = (TextView) h.getView(R.id.tv_fees_prec_amount);
            // The parent row of the offset amount is shown only when the business type name equals
            // 冲抵, and it then displays the late fee amount. For every other type, the whole row is
            // hidden.
            if ("冲抵".equals(feesPaid.getBusinessTypeName())) {
                ((ViewGroup) tvFeesPrecAmount.getParent()).setVisibility(View.VISIBLE);
                tvFeesPrecAmount.setText("" + feesPaid.getLateFeeAmount());
            }
            else {
                ((ViewGroup) tvFeesPrecAmount.getParent()).setVisibility(View.GONE);
            }
        }
    }
}
