/*
 * Shows one merchant category as a paged list in a fragment. The list's request depends on whether
 * the fragment runs in wuye mode and on the static shelf filter in WuyeAroundManagerActivity. Each
 * row shows the merchant's picture, texts and counts, plus a call button. In wuye mode a row shows
 * the merchant's status label; otherwise it has like and dislike buttons. Like and dislike results
 * patch the cached row through the adapter, keyed by the same uuid string that getKey returns.
 * While the view exists, filter events from the event bus swap the adapter between the enabled and
 * disabled requests and refresh it.
 */
package com.calnovan.client.view.around;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.AgreeResultResponse;
import com.calnovan.client.bean.o2o.Merchant;
import com.calnovan.client.bean.o2o.MerchantCategory;
import com.calnovan.client.bean.o2o.MerchantListResponse;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.event.AroundManagerFilterEvent;
import com.calnovan.client.view.wuye.WuyeAroundManagerActivity;

import java.util.List;

import unnamed.ApiRequest;
import unnamed.AppUtils;
import unnamed.CallDialog;
import unnamed.EventBusHelper;
import unnamed.HomeApi;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.PagedAdapter;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class AroundCatagoryFragment extends Fragment {

    private final static String TAG = AroundCatagoryFragment.class.getSimpleName();
    private ViewFinder viewHolder;
    private PagedAdapter<Merchant, MerchantListResponse> adapter;
    private MerchantCategory category;
    private boolean isWuye;
    private ImageOptions defaultImage;
    private ApiRequest<MerchantListResponse> allRequest;
    private ApiRequest<MerchantListResponse> disabledRequest;
    private ApiRequest<MerchantListResponse> enabledRequest;

    /**
     * Only the first varargs element is stored. For example, newInstance(cat) writes no "bWuye"
     * key, so onCreate reads false, while newInstance(cat, true) stores true.
     */
    public static AroundCatagoryFragment newInstance(MerchantCategory catagory, boolean... bWuye) {
        AroundCatagoryFragment fragment = new AroundCatagoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("catagory", catagory);
        if (bWuye != null && bWuye.length > 0) {
            bundle.putBoolean("bWuye", bWuye[0]);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the category is null, and onCreateView dereferences category.uuid, so
        // the fragment has to be built through newInstance.
        category = (getArguments()!=null ? (MerchantCategory) getArguments().getSerializable("catagory") : null);
        isWuye = (getArguments()!=null ? getArguments().getBoolean("bWuye", false) : false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.around_catagory_fragment, container, false);
        viewHolder = new ViewFinder(getActivity(), view);

        // Registration happens here and unregistration happens in onDestroyView, so filter events
        // are delivered for the lifetime of the view.
        EventBusHelper.getInstance().register(this);

        defaultImage = ImageLoader.createOptions(R.drawable.bg_pic_around_nav, true);

        // These three request objects are built once per view, and onEventMainThread compares them
        // by identity, so they must stay the same instances.
        allRequest = HomeApi.getMerchantList(category.uuid);
        enabledRequest = HomeApi.getMerchantList(category.uuid, true);
        disabledRequest = HomeApi.getMerchantList(category.uuid, false);
        // In wuye mode the static onShelfFilter picks the starting request; for example, isWuye
        // true with onShelfFilter false starts on disabledRequest. Outside wuye mode the list uses
        // allRequest.
        adapter = new PagedAdapter<Merchant, MerchantListResponse>(getActivity(), this, viewHolder.getView(),
                R.layout.around_shop_listitem, isWuye ? (WuyeAroundManagerActivity.onShelfFilter ? enabledRequest : disabledRequest ) : allRequest, new PagedAdapter.DataSource() {

            @Override
            public String getKey(Object object) {
                // The key is the uuid as a decimal string. likeMerchant and dislikeMerchant build
                // their updateItem keys the same way, so any change here has to be matched there.
                return merchantKey((Merchant) object);
            }

            private String merchantKey(Merchant itemInfo) {
                return "" + itemInfo.uuid;
            }

            @Override
            public void openDetail(int position, Object object) {
                openMerchant(position, (Merchant) object);
            }

            private void openMerchant(int position, final Merchant itemInfo) {
                Intent intent = new Intent(getActivity(), AroundShopDetailActivity.class);
                // The whole Merchant is passed along with its uuid; AroundShopDetailActivity
                // fetches the merchant by uuid only when the "merchant" extra is absent.
                intent.putExtra("uuid", itemInfo.uuid).putExtra("merchant", itemInfo);
                if (isWuye) {
                    intent.putExtra("bWuye", true);
                }
				startActivity(intent);
            }

            @Override
            public void bindView(final ViewFinder holder, Object object, int position, View convertView, ViewGroup parent) {

                bindMerchant(holder, (Merchant) object, position, convertView, parent);
            }

            private void bindMerchant(final ViewFinder holder, final Merchant itemInfo, int position, View convertView, ViewGroup parent) {

                // images holds a '|'-separated list, and only the first entry becomes the brand
                // picture; for example, "a.jpg|b.jpg" shows "a.jpg". Without images, the
                // placeholder is set explicitly so a reused row view does not keep another
                // merchant's picture.
                if (!TextUtils.isEmpty(itemInfo.images)) {//检查是否有图片
                    String imgurl = ImageUrls.getUrl(10, false, itemInfo.images.split("\\|")[0]);
                    ImageLoader.display(holder.findView(R.id.around_shop_brandImg), imgurl, defaultImage);
                } else {
                    holder.findView(R.id.around_shop_brandImg).setImageResource(R.drawable.bg_pic_around_nav);
                }

                holder.findView(R.id.around_shop_nameTv).setText(itemInfo.merchant_name);
                holder.findView(R.id.around_shop_businessHoursText).setText(itemInfo.service_time);
                holder.findView(R.id.around_shop_brandText).setText(itemInfo.merchant_description);
                holder.findView(R.id.around_shop_phone).setText(itemInfo.phone);
                holder.findView(R.id.around_dial_count).setText("（拨打" + itemInfo.call_count + "次）");
                // The call dialog opens only for a non-empty phone. Confirming reports the call
                // through updateMerchant, and cancelling does nothing.
                holder.findView(R.id.around_shop_phone_but).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(itemInfo.phone)) {
                            new CallDialog(getActivity(), itemInfo.phone, new CallDialog.Callback() {

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    updateMerchant("" + itemInfo.uuid);
                                }

                            }).show();

                        }
                    }
                });
                // An empty or null distance is shown as "0" followed by the metre suffix.
                holder.findView(R.id.around_shop_mlotlyTv).setText((!TextUtils.isEmpty(itemInfo.distance) ? itemInfo.distance : "0") + "米");
                holder.findView(R.id.around_shop_agree).setText("赞(" + itemInfo.like_count + ")");
                holder.findView(R.id.around_shop_disagree).setText("踩(" + itemInfo.dislike_count + ")");

                // The status label reads ENABLE as on-shelf and any other status as off-shelf.
                if (isWuye) {
                    holder.findView(R.id.around_shop_into_but).setText((itemInfo.status==Merchant.MerchantStatus.ENABLE ? "已上架" : "未上架")).show();
                    holder.findView(R.id.around_shop_disagree_but).hide();
                    holder.findView(R.id.around_shop_agree_but).hide();
                } else {
                    holder.findView(R.id.around_shop_into_but).hide();
                    holder.findView(R.id.around_shop_disagree_but).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The current count is passed along so the callback can tell whether
                            // the server actually changed it.
                            dislikeMerchant(itemInfo.uuid, itemInfo.dislike_count);
                        }
                    });

                    holder.findView(R.id.around_shop_agree_but).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            likeMerchant(itemInfo.uuid, itemInfo.like_count);
                        }
                    });
                }
            }

            @Override
            public void onResult(String url, Object object, ResponseStatus status) {
                onListResult(url, (MerchantListResponse) object, status);
            }

            // Intentionally empty: list results are consumed by the adapter through getItems and
            // getHeader.
            private void onListResult(String url, MerchantListResponse object, ResponseStatus status) {

            }

            @Override
            public List getItems(Object object) {
                return extractMerchants((MerchantListResponse) object);
            }

            private List<Merchant> extractMerchants(MerchantListResponse object) {
                // A null response or a null data object gives a null list rather than an empty
                // one.
                return (object != null && object.data != null) ? object.data.merchant_list : null;
            }

            @Override
            public void onLoadMore(int offset, int limit) {
            }

            @Override
            public O2oListHeader getHeader(Object data) {
                return extractHeader((MerchantListResponse) data);
            }

            // The response's data object itself serves as the list header.
            private O2oListHeader extractHeader(MerchantListResponse data) {
                return data==null ? null : data.data;
            }

        });
        if (isWuye) {
            // The filter id is set before init and loadData, which must run in this order:
            // configure, init, then load the first page.
            adapter.setFilterId(-1L);
        }
        adapter.init();
        adapter.loadData();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Sends a like. On code 1 it writes the server's like_count into the cached row and compares
     * that value with the count shown before. For example, 5 before and 5 returned shows the
     * "already voted" toast, while 5 before and 6 returned shows success. Any other code shows the
     * server message or a generic failure, and a null result shows the generic failure.
     */
    private void likeMerchant(final long uuid, final int like_count) {
        ApiRequest<AgreeResultResponse> request = HomeApi.likeMerchant(""+uuid);
        request.setCallback(new ResponseCallback() {

            @Override
            public void callback(String url, Object object, ResponseStatus status) {
                onLikeResult(url, (AgreeResultResponse) object, status);
            }

            protected void onLikeResult(String url, final AgreeResultResponse result, ResponseStatus status) {
                // Logging runs only in debug builds and serialises the whole response with Gson.
                if (AppUtils.isDebug()) {
                    Log.i(TAG, "agreeMerchant return from " + status.getCode() + ".\n" + new Gson().toJson(result));
                }
                if (result!=null) {
                    if (result.code==1) {
                        adapter.updateItem(""+uuid, new PagedAdapter.ItemUpdater<Merchant>() {

                            @Override
                            public boolean update(Merchant info) {
                                info.like_count = result.data.like_count;
                                return true;
                            }
                        });
                        if (like_count==result.data.like_count) {
                            ToastUtil.show(Toast.LENGTH_SHORT, "您已发表过态度了");
                        } else {
                            ToastUtil.show(Toast.LENGTH_SHORT, "提交成功！");
                        }
                    } else {
                        ToastUtil.show(Toast.LENGTH_SHORT, (result.msg!=null ? result.msg : "提交失败！"));
                    }
                } else {
                    ToastUtil.show(Toast.LENGTH_SHORT, "提交失败！");
                }
            }

        }).execute(viewHolder);
    }

    /**
     * Follows the same request, callback and toast flow as likeMerchant, but through the dislike
     * endpoint and the row's dislike_count.
     */
    private void dislikeMerchant(final long uuid, final int dislike_count) {
        ApiRequest<AgreeResultResponse> request = HomeApi.dislikeMerchant(""+uuid);
        request.setCallback(new ResponseCallback() {

            @Override
            public void callback(String url, Object object, ResponseStatus status) {
                onDislikeResult(url, (AgreeResultResponse) object, status);
            }

            protected void onDislikeResult(String url, final AgreeResultResponse result, ResponseStatus status) {
                if (AppUtils.isDebug()) {
                    Log.i(TAG, "agreeMerchant return from " + status.getCode() + ".\n" + new Gson().toJson(result));
                }
                if (result!=null) {
                    if (result.code==1) {
                        adapter.updateItem(""+uuid, new PagedAdapter.ItemUpdater<Merchant>() {

                            @Override
                            public boolean update(Merchant info) {
                                info.dislike_count = result.data.like_count;
                                return true;
                            }
                        });
                        if (dislike_count==result.data.like_count) {
                            ToastUtil.show(Toast.LENGTH_SHORT, "您已发表过态度了");
                        } else {
                            ToastUtil.show(Toast.LENGTH_SHORT, "提交成功！");
                        }
                    } else {
                        ToastUtil.show(Toast.LENGTH_SHORT, (result.msg!=null ? result.msg : "提交失败！"));
                    }
                } else {
                    ToastUtil.show(Toast.LENGTH_SHORT, "提交失败！");
                }
            }

        }).execute(viewHolder);
    }

    /**
     * Acts only in wuye mode while the fragment is visible. A saleStatus of 0 selects
     * disabledRequest and 1 selects enabledRequest; any other value is ignored. The identity check
     * skips the refresh when that request is already active; for example, a 1 while enabledRequest
     * is showing does nothing.
     */
    public void onEventMainThread(AroundManagerFilterEvent event) {
        Log.i(TAG, "onEventMainThread " + event + " saleStatus=" + event.saleStatus);
        if (isWuye && isVisible()) {
            switch (event.saleStatus) {
                case 0:
                    if (adapter.getRequest() != disabledRequest) {
                        adapter.setRequest(disabledRequest);
                        adapter.refresh();
                    }
                    break;
                case 1:
                    if (adapter.getRequest() != enabledRequest) {
                        adapter.setRequest(enabledRequest);
                        adapter.refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports a confirmed call for the merchant id. Its result callback is empty, so the list is
     * not updated afterwards.
     */
    public void updateMerchant(String merchantId) {
        ApiRequest<O2oResponse> request = HomeApi.updateMerchant(merchantId);
        request.setCallback(new ResponseCallback() {

            @Override
            public void callback(String url, Object object, ResponseStatus status) {
                onUpdateResult(url, (O2oResponse) object, status);

            }

            protected void onUpdateResult(String url, O2oResponse object, ResponseStatus status) {

            }

        }).execute(viewHolder);
    }

}
