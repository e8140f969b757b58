/*
 * Shows a list of collection items for one of two list types, 3 or 4, passed in through
 * newInstance and read back in onCreate. onCreateView builds a ListLoader whose layout, count
 * field and row binding depend on that type. Other type values build no loader. Rows in type 3 can
 * open O2oDeliveryGoodCollectionActivity or, on large layouts, confirm a delivery through
 * requestDelivery, which refreshes the list on success. Each loaded page reports a count to the
 * host activity through updateUndisposedCount, so the host must be an O2oMyDeliveryMangerActivity.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.delivery.CollectionItem;
import com.calnovan.client.bean.o2o.delivery.CollectionListResponse;
import com.calnovan.client.widget.ScrollViewWithListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ActionPopup;
import unnamed.ApiRequest;
import unnamed.DateFormatter;
import unnamed.DeliveryApi;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ListLoader;
import unnamed.Logger;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TimeLineAdapter;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class O2oDeliveryMangerFragment extends Fragment {

  /**
   * Tag passed to Logger when bindItem catches an exception while binding a row.
   */
  private static final String logTag = O2oDeliveryMangerFragment.class
      .getSimpleName();

  private ViewFinder viewQuery;
  private Activity activity;
  /**
   * Selects the list variant: 3 and 4 are the only values that initList and bindItem act on, and
   * the default 0 leaves listLoader unset.
   */
  private int type = 0;
  /**
   * Assigned only in initList for types 3 and 4; requestDelivery calls refresh on it after a
   * successful delivery.
   */
  ListLoader<CollectionItem, CollectionListResponse> listLoader;

  /**
   * Stores the type in the arguments bundle rather than a field, so the value is still there when
   * onCreate reads it after the framework re-creates the fragment.
   */
  public static O2oDeliveryMangerFragment newInstance(int type) {
    O2oDeliveryMangerFragment fragment = new O2oDeliveryMangerFragment();
    Bundle args = new Bundle();
    args.putInt("type", type);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Android re-creates fragments through a public no-argument constructor, so the type must travel
   * in the arguments and not through a constructor parameter.
   */
  public O2oDeliveryMangerFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // When there are no arguments, type stays 0 and initList creates no loader.
      type = this.getArguments().getInt("type");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.o2o_myitem_auto_collection_fragment, container,
        false);
    // The activity is kept here because the click handlers, popups, Intents and
    // updateUndisposedCount all use it; it is set before initList so rows bound later find it.
    activity = this.getActivity();
    viewQuery = new ViewFinder(activity, rootView);
    initList();
    return rootView;
  }

  /**
   * Both branches follow the same steps and differ only in the row layout and the count they
   * report. Type 3 uses the collection row layout and undisposed_count; type 4 uses the delivery
   * row layout and all_count.
   */
  private void initList() {
    if (type == 3) {
      listLoader = new ListLoader<CollectionItem, CollectionListResponse>(getActivity(), this,
          viewQuery.getView(), R.layout.o2o_delivery_collection_fragment_list_item,
          DeliveryApi.buildParams(type), callbacks) {
        @Override
        public void onDataLoaded(CollectionListResponse result) {
          // A response whose data is null reports no count, so the host keeps its previous value.
          if (result.data != null) {
            int countAll = result.data.undisposed_count;
            updateUndisposedCount(countAll);
          }
        }
      };
      listLoader.setOffset(-1);
      listLoader.init();
      listLoader.load();
    } else if (type == 4) {
      listLoader = new ListLoader<CollectionItem, CollectionListResponse>(getActivity(), this,
          viewQuery.getView(), R.layout.o2o_delivery_delivery_fragment_list_item,
          DeliveryApi.buildParams(type), callbacks) {
        @Override
        public void onDataLoaded(CollectionListResponse result) {
          if (result.data != null) {
            int countAll = result.data.all_count;
            updateUndisposedCount(countAll);
          }
        }
      };
      listLoader.setOffset(-1);
      listLoader.init();
      listLoader.load();
    }
  }

  /**
   * As a field initializer this runs when the fragment is constructed, so it is already non-null
   * when initList hands it to the loader.
   */
  ListLoader.Callbacks<CollectionItem, CollectionListResponse> callbacks =
      new ListLoader.Callbacks<CollectionItem, CollectionListResponse>() {
        @Override
        public void onLoadMore(int offset, int limit) {

        }

        @Override
        public void onItemClick(int position, final CollectionItem itemInfo) {

        }

        @Override
        public void onLoaded(String url, CollectionListResponse result, ResponseStatus status) {

        }

        @Override
        public O2oListHeader headerOf(CollectionListResponse result) {
          // The response's data object itself serves as the list header.
          return result == null ? null : result.data;
        }

        @Override
        public List<CollectionItem> itemsOf(CollectionListResponse result) {
          // Returns null rather than an empty list when the response, its data or item_list is
          // missing.
          return result != null && result.data != null && result.data.item_list != null ? result.data.item_list
                  : null;
        }

        @Override
        public String keyOf(CollectionItem itemInfo) {
          // String concatenation gives the uuid's text form, and a null uuid becomes the key
          // "null".
          return "" + itemInfo.uuid;
        }

        @Override
        public void bindItem(ViewFinder holder, final CollectionItem itemInfo, int position,
                             View convertView, ViewGroup parent) {
          // Any exception during binding, for example a null item_category or item_origin in type
          // 3, is logged and leaves the row partly bound instead of failing the list.
          try {
            if (type == 3) {
              holder.find(R.id.tv_name).text(itemInfo.user_name);
              holder.find(R.id.tv_mobile).text(itemInfo.phone_number);
              holder.find(R.id.tv_address).text(itemInfo.address);
              TextView tv_request = holder.find(R.id.tv_request).asTextView();
              // A REQUIRING item shows a blue "collection request" badge with the close and
              // confirm buttons, and hides the delivery-only views. Every other status shows an
              // orange "delivery request" badge and the reverse set of views.
              if (itemInfo.collection_status == CollectionItem.CollectiongStatus.REQUIRING) {
                tv_request.setText("代收请求");
                tv_request.setBackgroundResource(R.drawable.xy_blue_btn_oval);
                holder.find(R.id.tv_proposer).show()
                    .text(DateFormatter.format(itemInfo.create_time));
                holder.find(R.id.tv_type).text(itemInfo.item_category.name).show();
                holder.find(R.id.tv_unit).text(itemInfo.item_category.name).show();
                holder.find(R.id.tv_num).text(itemInfo.item_origin.name);
                holder.find(R.id.btn_close).visibility(View.VISIBLE);
                holder.find(R.id.btn_sure).visibility(View.VISIBLE);
                holder.find(R.id.tv_auto).visibility(View.GONE);
                holder.find(R.id.rl_plaint).visibility(View.GONE);
                holder.find(R.id.tv_suggestions).visibility(View.GONE);
                holder.find(R.id.ll_delivery).visibility(View.GONE);
                // The close button opens the collection screen with type 1 and passes the whole
                // item as the "collection" extra.
                holder.find(R.id.btn_close).clicked(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        Intent intent = new Intent(activity,
                                O2oDeliveryGoodCollectionActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("collection", itemInfo);
                        startActivity(intent);
                      }
                    });

              } else {
                tv_request.setText("送货请求");
                tv_request.setBackgroundResource(R.drawable.xy_orange_btn_oval);
                holder.find(R.id.tv_proposer).show()
                    .text(DateFormatter.format(itemInfo.create_time));
                holder.find(R.id.tv_type).text(itemInfo.item_category.name).show();
                holder.find(R.id.tv_unit).text(itemInfo.item_category.name).show();
                holder.find(R.id.tv_num).text(itemInfo.item_origin.name);
                holder.find(R.id.tv_receive_num).text(
                    itemInfo.waybill_num == null ? "" : itemInfo.waybill_num);
                holder.find(R.id.tv_subscribe).text(
                    DateFormatter.formatDate(itemInfo.delivery_schedule_time));
                holder.find(R.id.btn_close).visibility(View.GONE);
                holder.find(R.id.btn_sure).visibility(View.GONE);
                holder.find(R.id.tv_auto).visibility(View.VISIBLE);
                holder.find(R.id.rl_plaint).visibility(View.VISIBLE);
                holder.find(R.id.tv_suggestions).visibility(View.VISIBLE);

                // Only on large layouts is the delivery action shown and wired. Tapping it opens
                // an ActionPopup anchored on the tapped view, and only its confirm calls
                // requestDelivery for this row's item.
                if (AppConfig.isLargeLayout) {
                  holder.find(R.id.ll_delivery).visibility(View.VISIBLE);
                  holder.find(R.id.ll_delivery).clicked(
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          ActionPopup pop = new ActionPopup(activity, v) {
                            @Override
                            public void onConfirm() {
                              requestDelivery(itemInfo);
                            }
                          };
                          pop.show();
                        }
                      });
                }
              }
            } else if (type == 4) {
              // Type 4 rows use their own set of view ids. item_category is null-checked here, but
              // item_origin is not.
              holder.find(R.id.tv_auto_name).text(itemInfo.user_name);
              holder.find(R.id.tv_auto_mobile).text(itemInfo.phone_number);
              holder.find(R.id.tv_auto_address).text(itemInfo.address);
              holder.find(R.id.tv_order).text(itemInfo.sn);
              holder.find(R.id.tv_auto_type).text(itemInfo.item_origin.name);
              holder.find(R.id.tv_auto_unit)
                  .text(itemInfo.item_category == null ? "" : itemInfo.item_category.name);
              holder.find(R.id.tv_waybill_num).text(itemInfo.waybill_num);


              ImageView icon = holder.find(R.id.iv_icon).asImageView();
              // An item with an image loads it from the URL built by ImageUrls, with the default
              // icon as the loader option. An item without one gets the default icon directly, so
              // a reused row never keeps an earlier picture.
              if(!TextUtils.isEmpty(itemInfo.image)) {
                ImageOptions imageOptions = ImageLoader.options(R.drawable.icon_default_yezhu);
                String img_url = ImageUrls.build(1, false, itemInfo.image);
                ImageLoader.display(holder.find(R.id.iv_icon), img_url, imageOptions);
              }else {
                icon.setImageResource(R.drawable.icon_default_yezhu);
              }


              // Large layouts show the full timeline from buildTimeLines in a new adapter on each
              // bind. Other layouts hide it and show the compact two-line detail instead.
              if (AppConfig.isLargeLayout) {
                holder.find(R.id.ll_detail).visibility(View.GONE);
                ScrollViewWithListView timeLine = (ScrollViewWithListView) holder
                    .find(R.id.lv_timeline).show().getView();
                TimeLineAdapter adapter = new TimeLineAdapter(activity);
                adapter.setData(buildTimeLines(itemInfo));
                timeLine.setAdapter(adapter);
              } else {
                holder.find(R.id.lv_timeline).visibility(View.GONE);
                holder.find(R.id.ll_detail).show();
                holder.find(R.id.tv_wybrand).text(
                    "物业录入 "
                        + DateFormatter.format(itemInfo.wuye_add_time,
                        "MM-dd HH:mm"));
                // Compact layout trace: with no booking, the second line shows the sign time or is
                // hidden, and tv_sign is hidden. With a booking, the second line shows the booking
                // and tv_sign shows the sign time if signed. A booked, signed item therefore shows
                // three lines. delivery_time never appears here.
                if (itemInfo.delivery_schedule_time == null) {
                  // 无送货预订时，签收时间显示在第二行
                  holder.find(R.id.tv_sign).visibility(View.GONE);
                  if (itemInfo.sign_time == null) {
                    // 未签收
                    holder.find(R.id.tv_deliverygoods).visibility(View.GONE);
                  } else {
                    // 已签收
                    holder.find(R.id.tv_deliverygoods).show().text(
                        "业主签收 "
                            + DateFormatter.format(itemInfo.sign_time,
                            "MM-dd HH:mm"));
                  }
                } else {
                  holder.find(R.id.tv_deliverygoods).show().text(
                      "送货预订 "
                          + DateFormatter.format(
                          itemInfo.delivery_schedule_time,
                          "MM-dd HH:mm"));
                  if (itemInfo.sign_time == null) {
                    holder.find(R.id.tv_sign).visibility(View.GONE);
                  } else {
                    // 已签收
                    holder.find(R.id.tv_sign).show().text(
                        "业主签收 "
                            + DateFormatter.format(itemInfo.sign_time,
                            "MM-dd HH:mm"));
                  }
                }
              }
            }
          } catch (Exception e) {
            Logger.error(logTag, "", e);
          }
        }
      };

  /**
   * The entry time always comes first, then the booking, shipment and signing times in that fixed
   * order, each only when non-null. For example, an item with a booking and a sign time but no
   * delivery_time yields three entries.
   */
  public ArrayList<String> buildTimeLines(CollectionItem itemInfo) {
    ArrayList<String> times = new ArrayList<String>();
    times.add("物业录入 " + DateFormatter.format(itemInfo.wuye_add_time, "MM-dd HH:mm"));
    if (itemInfo.delivery_schedule_time != null) {
      times.add("送货预订 " + DateFormatter.format(itemInfo.delivery_schedule_time, "MM-dd HH:mm"));
    }
    if (itemInfo.delivery_time != null) {
      times.add("物业发货 " + DateFormatter.format(itemInfo.delivery_time, "MM-dd HH:mm"));
    }
    if (itemInfo.sign_time != null) {
      times.add("业主签收 " + DateFormatter.format(itemInfo.sign_time, "MM-dd HH:mm"));
    }
    return times;
  }

  // 物业发货
  public void requestDelivery(CollectionItem itemInfo) {
    // HTTP 200 with result.code 1 refreshes the list and shows a success toast. HTTP 200 with any
    // other code shows the server's msg, and any other status shows a retry message. On a 200
    // response, result is used without a null check.
    ApiRequest<O2oResponse> request = DeliveryApi
        .deliver(itemInfo.uuid);
    request.setCallback(new ResponseCallback<O2oResponse>() {
      @Override
      public void callback(String url, O2oResponse result,
      ResponseStatus status) {
        if (status.getCode() == 200) {
          if (result.code == 1) {
            listLoader.refresh();
            ToastUtil.show(activity, "发送货物成功！");
          } else {
            ToastUtil.show(activity, result.msg);
          }
        } else {
          ToastUtil.show(activity, "请求失败，请再试一次！");
        }
      }
    });
    request.execute(viewQuery, -1);
  }

  /**
   * Type 3 updates the host's pending count, and every other type updates its all count. The cast
   * throws ClassCastException if the fragment is hosted by any other activity.
   */
  public void updateUndisposedCount(int count) {
    if (type == 3) {
      ((O2oMyDeliveryMangerActivity) activity).setPendingCount(count);
    } else {
      ((O2oMyDeliveryMangerActivity) activity).setAllCount(count);
    }
  }

}
