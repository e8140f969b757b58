/*
 * Lists the activities the current user has published and lets them open, view images of, or
 * delete each one. onCreateView creates the ViewFinder and inflates one shared popup view, then
 * loadActiveList builds a PagedListLoader around the published-activities request and loads it.
 * The loader's callback pulls rows and header out of each response and binds every row: texts,
 * avatar, the share-category layout, an image grid, and a more button that shows the popup. The
 * popup's delete button calls deleteActive, which refreshes the same loader after a confirmed
 * delete. viewHelper must exist before loadActiveList runs, because the loader finds its host view
 * through it.
 */
package com.calnovan.client.view.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.Active;
import com.calnovan.client.bean.o2o.ActiveListResponse;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.view.CommonImgZoomActivity;
import com.calnovan.client.view.o2o.MyGridView;
import com.calnovan.client.view.o2o.O2oNeighborsCoterieEventDetailActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityCategoryApi;
import unnamed.ApiRequest;
import unnamed.DateFormatter;
import unnamed.GridListAdapter;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ItemRenderer;
import unnamed.PagedListLoader;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 *
 * 我发布的
 */
public class MyNeighbourCirclePublishFragment extends Fragment {

    private static final String TAG = MyNeighbourCirclePublishFragment.class
            .getSimpleName();

    private ViewFinder viewHelper;

    /**
     * Created in loadActiveList and refreshed by deleteActive, so it must be set before any delete
     * can complete.
     */
    private PagedListLoader<Active, ActiveListResponse> listLoader;

    /**
     * Replaced by a new window each time a row's more button is tapped; the popup buttons dismiss
     * whichever window this field holds when they are clicked.
     */
    private PopupWindow popupWindow;

    /**
     * One content view, inflated once and reused by every popup; its button listeners are rebound
     * on each more tap, so they always act on the row tapped last.
     */
    private View popupView;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container only
        // supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_o2o_homepage, container,
                false);
        // Built before loadActiveList because the loader looks up R.id.homeContent through it and
        // deleteActive executes its request with it.
        viewHelper = new ViewFinder(this.getActivity(), view);
        // Inflated without a parent; its size comes from the MATCH_PARENT values given to the
        // PopupWindow constructor.
        popupView = LayoutInflater.from(this.getActivity()).inflate(
                R.layout.activity_neighbors_coterie_more_popupwindow_layout,
                null);
        //获取列表
        loadActiveList();
        setupViews();
        return view;
    }

    private void setupViews() {
    }

    private void loadActiveList() {
        // The request is not executed here; it is handed to the loader, which runs it for each
        // load and refresh.
        ApiRequest<ActiveListResponse> protocol = ActivityCategoryApi.getMyPublishedActives();
        // The loader gets the host view that holds the list, the row layout, the request and the
        // callback that turns responses into rows.
        this.listLoader = new PagedListLoader<Active, ActiveListResponse>(this.getActivity(), this,
                viewHelper.find(R.id.homeContent).getView(), R.layout.activity_neighbors_coterie_event_list_item,
                protocol, new PagedListLoader.Callback<Active, ActiveListResponse>() {

            @Override
            public List<Active> getList(ActiveListResponse data) {
                // Returns null when the response or its data object is missing, rather than
                // failing on the null dereference.
                return data == null || data.data == null ? null : data.data.active_list;
            }

            @Override
            public O2oListHeader getHeader(ActiveListResponse data) {
                // The response's data object doubles as the list header, so the paging header and
                // active_list come from the same object.
                return data == null ? null : data.data;
            }

            @Override
            public String getItemId(Active itemdata) {
                // Concatenating with an empty string turns the numeric uuid into the item key, so
                // a uuid of 42 gives "42".
                return "" + itemdata.uuid;
            }

            @Override
            public void onLoadPage(int offset, int limit) {
            }

            // The row click is always bound. Only the avatar depends on the item having a
            // publisher with an image.
            @Override
            public void bindItem(ViewFinder holder, final Active itemInfo,
                          final int position, View convertView, ViewGroup parent) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Becomes true only when the parent category name is "分享"; it goes to the
                        // detail screen as "mainCategory".
                        boolean flag = false;
                        // If the category, its parent, or the parent's name is missing or empty,
                        // the flag stays false.
                        if (itemInfo.active_category != null
                                && itemInfo.active_category.parent_category != null
                                && !TextUtils
                                .isEmpty(itemInfo.active_category.parent_category.category_name)) {
                            // The name is trimmed first, so " 分享 " still matches.
                            if (itemInfo.active_category.parent_category.category_name
                                    .trim().equals("分享")) {
                                flag = true;
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                O2oNeighborsCoterieEventDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail screen gets the share flag and the activity's uuid as extras,
                        // under the keys "mainCategory" and "activeUuid".
                        bundle.putBoolean("mainCategory", flag);
                        bundle.putLong("activeUuid", itemInfo.uuid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                // The avatar below is loaded only when the publisher and its image are present.
                if (itemInfo.publisher != null
                        && itemInfo.publisher.image != null) {
                    String headImg = itemInfo.publisher.image;
                    String img_url;
                    if (headImg.contains("http://")) {
                        img_url = headImg;
                    } else {
                        img_url = ImageUrls.build(
                                1, false, headImg);
                    }
                    if (headImg != null) {
                        // The default head drawable is used as the placeholder while the avatar
                        // loads.
                        ImageOptions imageOptions = ImageLoader
                                .defaultOptions(R.drawable.ic_default_user_head);
                        ImageLoader.display(
                                holder.find(R.id.small_avatar_view), img_url,
                                imageOptions);
                    }
                } else {
                    ((ImageView) holder.find(R.id.small_avatar_view).getView())
                            .setImageResource(R.drawable.ic_default_user_head);
                }
                    // Each text view is written only when its value is non-null; a null value
                    // leaves the view's current text in place.
                    if (itemInfo.publisher != null && itemInfo.publisher.nickname != null) {
                        holder.find(
                                R.id.neighbor_event_publish_author_name_textview)
                                .setText(itemInfo.publisher.nickname);
                    }
                    // The publish time is parsed and then formatted again by DateFormatter before
                    // it is shown.
                    if (itemInfo.publish_time != null) {
                        holder.find(
                                R.id.neighbor_event_publish_time_textview)
                                .setText(DateFormatter
                                        .format((DateFormatter.parse(itemInfo.publish_time))));
                    }

                    if (itemInfo.title != null) {
                        holder.find(
                                R.id.neighbor_event_title_textview).setText(
                                itemInfo.title);
                    }
                    if (itemInfo.begin_time != null) {
                        // The time and location get fixed labels in front, so a location "A" shows
                        // as "地点：A".
                        holder.find(R.id.neighbor_event_before_time_textview)
                                .setText(("时间：" + itemInfo.begin_time));
                    }
                    if (itemInfo.location != null) {
                        holder.find(R.id.neighbor_event_before_address_textview)
                                .setText(("地点：" + itemInfo.location));
                    }
                    if (itemInfo.content != null) {
                        holder.find(
                                R.id.neighbor_event_before_content_textview)
                                .setText(itemInfo.content);
                    }
                    if (itemInfo.community_name != null) {
                        holder.find(
                                R.id.neighbor_event_publish_from_text).setText(
                                ("来自" + itemInfo.community_name));
                    }

                    // When no category is attached, the placeholder "未知类型" is shown instead of a
                    // name.
                    if (itemInfo.active_category != null) {
                        holder.find(
                                R.id.neighbor_event_publish_categry_text).setText(
                                itemInfo.active_category.category_name);
                    } else {
                        holder.find(
                                R.id.neighbor_event_publish_categry_text).setText(
                                "未知类型");
                    }

                    holder.find(R.id.neighbors_coterie_more_button).setClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The window covers the whole screen and starts non-focusable;
                                    // the next calls make it focusable and let outside touches
                                    // dismiss it, and update() applies those settings.
                                    popupWindow = new PopupWindow(popupView,
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            false);
                                    popupWindow.setOutsideTouchable(true);
                                    popupWindow.setFocusable(true);
                                    popupWindow.update();
                                    // The tapped view only supplies a window token; with
                                    // Gravity.TOP and offsets 0, 0 the full-screen window sits at
                                    // the top.
                                    popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
                                    // All three popup buttons get new listeners on every show; the
                                    // delete listener captures this row's itemInfo.
                                    popupView.findViewById(R.id.cancel_delete).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                        }
                                    });
                                    // The delete request is asynchronous, so the popup closes
                                    // right away while deleteActive's callback handles the result.
                                    popupView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The delete request is sent before the popup closes.
                                            // A confirmed delete reloads the list.
                                            deleteActive(itemInfo.uuid);
                                            popupWindow.dismiss();
                                        }
                                    });
                                    popupView.findViewById(R.id.cancel_operator).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                        }
                                    });
                                }
                            });

                    // The counts are shown in brackets after their labels, so a like_count of 3
                    // shows "赞(3)".
                    holder.find(R.id.neighbor_event_like_tv).setText(
                            ("赞(" + itemInfo.like_count + ")"));
                    holder.find(R.id.neighbor_event_baoming_tv).setText(
                            ("报名(" + itemInfo.join_count + ")"));
                    holder.find(R.id.neighbor_event_leave_tv).setText(
                            ("留言(" + itemInfo.comment_count + ")"));

                    // Visibility is set both ways for every bind: share posts hide the title,
                    // time, address and content area, and other posts show them again. When the
                    // category chain is incomplete, visibility is left unchanged.
                    if (itemInfo.active_category != null
                            && itemInfo.active_category.parent_category != null
                            && !TextUtils
                            .isEmpty(itemInfo.active_category.parent_category.category_name)) {
                        if (itemInfo.active_category.parent_category.category_name
                                .trim().equals("分享")) {
                            holder.find(R.id.neighbor_event_before_content_layout).setVisibility(
                                    View.GONE);
                            holder.find(R.id.neighbor_event_title_textview).setVisibility(
                                    View.GONE);
                            holder.find(R.id.neighbor_event_before_time_textview).setVisibility(
                                    View.GONE);
                            holder.find(R.id.neighbor_event_before_address_textview).setVisibility(
                                    View.GONE);
                        } else {
                            holder.find(R.id.neighbor_event_before_content_layout).setVisibility(
                                    View.VISIBLE);
                            holder.find(R.id.neighbor_event_title_textview).setVisibility(
                                    View.VISIBLE);
                            holder.find(R.id.neighbor_event_before_time_textview).setVisibility(
                                    View.VISIBLE);
                            holder.find(R.id.neighbor_event_before_address_textview).setVisibility(
                                    View.VISIBLE);
                        }
                    }
                    // content_images is one string that StringUtil.splitToList breaks into paths,
                    // and the grid gets a new adapter on every bind.
                    MyGridView imgsGrid = (MyGridView) holder.find(
                            R.id.neighbor_event_image_gridview).getView();
                    String imgPathAll = itemInfo.content_images;
                    ArrayList<String> imgPaths = StringUtil
                            .splitToList(imgPathAll);
                    setupImageGrid(imgsGrid, imgPaths);
            }

            @Override
            public void onItemClick(int position, Active itemInfo) {
            }

            @Override
            public void onResponse(String url, ActiveListResponse data, ResponseStatus status) {
            }
        });
        // setup() runs before load(), so the loader is configured before the first request goes
        // out.
        this.listLoader.setup();
        this.listLoader.load();
    }


    /**
     * Fills a row's image grid: each cell loads a URL from ImageUrls.build(10, false, path) with a
     * default-image placeholder, and tapping a cell opens CommonImgZoomActivity with the full path
     * list and the tapped index.
     */
    private void setupImageGrid(MyGridView gridView,
                                final ArrayList<String> imgPaths) {
        GridListAdapter<String> imgsAdapter = new GridListAdapter<String>(
                this.getActivity(), gridView,
                R.layout.home_index_published_item_grid_item,
                new ItemRenderer<String>() {

                    @Override
                    public void bindView(ViewFinder holder,
                                                   final String itemInfo, final int position,
                                                   View convertView, ViewGroup parent) {

                        String img_url = ImageUrls.build(
                                10, false, itemInfo);
                        ImageOptions options = ImageLoader.buildOptions(
                                R.drawable.ic_default_image, true);
                        ImageLoader.display(holder.find(R.id.grid_item_img), img_url,
                                options);
                        convertView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        MyNeighbourCirclePublishFragment.this.getActivity(),
                                        CommonImgZoomActivity.class);
                                // The whole list goes to the zoom screen together with the tapped
                                // index, so it can show every image of the row starting from the
                                // tapped one.
                                intent.putExtra("imgs", imgPaths);
                                intent.putExtra("position", position);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public String getItemKey(String itemdata) {
                        return null;
                    }

                });
        // The paths are set on the adapter before it is attached to the grid, so the first layout
        // already has the data.
        imgsAdapter.setData(imgPaths);
        gridView.setAdapter(imgsAdapter);
    }


    /**
     * Sends a delete request for the given uuid. An HTTP 200 response whose body code is 1 shows
     * "已删除" and refreshes the list; a 200 response with any other code does nothing; any other
     * status shows a network-check toast.
     */
    private void deleteActive(Long uuid) {
        ApiRequest<O2oResponse> protocol = ActivityCategoryApi.deleteActive(uuid);
        protocol.setCallback(new ResponseCallback<O2oResponse>() {
            @Override
            public void callback(String url, O2oResponse data, ResponseStatus status) {
                if (status.getCode() == 200) {
                    if (1 == data.code) {
                        ToastUtil.show(getActivity(), "已删除");
                        listLoader.refresh();
                    }
                } else {
                    ToastUtil.show(
                            getActivity(),
                            "请检查网络连接");
                }
            }
        });
        // The request is executed with the fragment's ViewFinder and a one-element long array
        // holding -1.
        protocol.execute(viewHelper, new long[]{-1});
    }
}
