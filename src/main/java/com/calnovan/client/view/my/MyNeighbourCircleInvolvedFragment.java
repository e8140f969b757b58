/*
 * Shows the activities the current user has joined as a paged list of cards, each with publisher,
 * date, title, time, place, text, category and a grid of thumbnails. onCreateView inflates the
 * layout and creates the ViewFinder, and setupEventList then builds a ListPager around the
 * joined-activity request. The ListPager callback pulls the header and the item list out of each
 * response and binds each card. Tapping a card opens the event detail screen for its uuid, and
 * tapping a thumbnail opens the zoom screen at that image's position in the card's full image
 * list.
 */
package com.calnovan.client.view.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.Active;
import com.calnovan.client.bean.o2o.ActiveListResponse;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.view.CommonImgZoomActivity;
import com.calnovan.client.view.o2o.MyGridView;
import com.calnovan.client.view.o2o.O2oNeighborsCoterieEventDetailActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageGridAdapter;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ImageUtil;
import unnamed.ItemRenderer;
import unnamed.ListPager;
import unnamed.ActivityCategoryApi;
import unnamed.ApiRequest;
import unnamed.DateFormatter;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

/**
 * 邻里圈-我的参与
 */
public class MyNeighbourCircleInvolvedFragment extends Fragment {

    private static final String TAG = MyNeighbourCircleInvolvedFragment.class
            .getSimpleName();

    private ViewFinder viewHolder;

    /**
     * Created anew on each onCreateView call and responsible for paging and rendering the joined
     * activities.
     */
    private ListPager<Active, ActiveListResponse> eventList; // 列表

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_mytab_neighbour_circle_involved,
                container, false);
        // Bound to rootView so lookups stay inside this fragment's layout; setupEventList passes
        // that root view on to ListPager.
        viewHolder = new ViewFinder(getActivity(), rootView);
        setupEventList(); // 活动列表

        initData();

        return rootView;
    }


    /**
     * 设置要参与的活动列表
     */
    private void setupEventList() {
        // Request for the joined activities; it is handed to ListPager, and the callback below
        // reads its responses.
        ApiRequest<ActiveListResponse> protocol = ActivityCategoryApi.getInvolvedActiveList();

        eventList = new ListPager<Active, ActiveListResponse>(
                getActivity(), this, viewHolder.getView(), R.layout.template_my_list_item_event,
                protocol, new ListPager.Callback<Active, ActiveListResponse>(){

            @Override
            public void onLoadPage(int firstItem, int pageCount) {

            }

            @Override
            public void onResponse(String webMethod,
                          ActiveListResponse responseData, ResponseStatus respStatus) {

            }

            @Override
            public O2oListHeader getHeader(ActiveListResponse response) {
                // A null response gives a null header; otherwise the data block serves as the list
                // header.
                return (response == null) ? null : response.data;
            }

            @Override
            public List<Active> getItems(ActiveListResponse response) {
                // Returns null when the response or its data is missing, and active_list itself
                // may also be null.
                return ((response != null) && (response.data != null)) ? response.data.active_list
                        : null;
            }

            @Override
            public void onItemClick(int position, Active item) {

            }

            @Override
            public void bindItem(ViewFinder holder,
                          final Active itemInfo, final int position, View convertView,
                          ViewGroup parent) {
                // The click listener is set again on every bind, so a reused row always opens the
                // item it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MyNeighbourCircleInvolvedFragment.this.getActivity(),
                                O2oNeighborsCoterieEventDetailActivity.class);

                        Bundle bundle = new Bundle();
                        // The detail screen receives mainCategory false together with the
                        // activity's uuid; these key names have to match the ones that screen
                        // reads.
                        bundle.putBoolean("mainCategory", false);// 活动
                        bundle.putLong("activeUuid", itemInfo.uuid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                // Each text field is written only when its value is non-null; the category is the
                // one field with fallback text.
                if (itemInfo.publisher != null && itemInfo.publisher.nickname != null) {
                    // 发布人名字显示
                    holder.find(R.id.tv_item_publisher_name)
                            .setText(itemInfo.publisher.nickname);
                }

                // publish_time is parsed and then formatted again by DateFormatter before it is
                // shown.
                if (itemInfo.publish_time != null) {
                    // 发布日期显示
                    holder.find(R.id.tv_event_publish_date)
                            .setText(DateFormatter
                                    .format(DateFormatter
                                            .parse(itemInfo.publish_time)));

                }

                if (itemInfo.title != null) {
                    // 标题显示
                    holder.find(R.id.tv_item_title)
                            .setText(itemInfo.title);
                }
                if (itemInfo.begin_time != null) {
                    holder.find(R.id.tv_item_begin_time)
                            .setText("时间：" + itemInfo.begin_time);
                }
                if (itemInfo.location != null) {
                    holder.find(R.id.tv_item_location)
                            .setText("地点：" + itemInfo.location);
                }
                if (itemInfo.content != null) {
                    holder.find(R.id.tv_event_content)
                            .setText(itemInfo.content);
                }
                if (itemInfo.active_category != null) {
                    holder.find(R.id.tv_item_type)
                            .setText(itemInfo.active_category.category_name);
                } else {
                    holder.find(R.id.tv_item_type)
                            .setText("未知类型");
                }

                MyGridView gimgs_grid = (MyGridView) holder.find(R.id.gimgs_grid).getView();
                // content_images holds several paths in one string; splitImagePaths turns it into
                // the list shown in the grid and later passed to the zoom screen.
                final String imgPathAll = itemInfo.content_images;
                setupImageGrid(gimgs_grid, ImageUtil
                        .splitImagePaths(imgPathAll));

            }

            @Override
            public String getItemKey(Active itemInfo) {
                // The key is the uuid as text, so uuid 42 gives "42".
                return "" + itemInfo.uuid;
            }

        });

        eventList.init();
        eventList.refresh();
    }

    /**
     * 设置图片列表
     */
    private void setupImageGrid(MyGridView gridView,
                                final ArrayList<String> imgs) {
        // 创建图片列表适配器
        ImageGridAdapter<String> imgsAdapter = new ImageGridAdapter<String>(
                getActivity(), gridView, R.layout.template_im_grid_item_image,
                new ItemRenderer<String>() {
                    @Override
                    public void bindItem(ViewFinder holder,
                                  String itemInfo, final int position, View convertView,
                                  ViewGroup parent) {
                        String imgUrl = ImageUrls.build(
                                10, false, itemInfo);

                        // A new options object is built for each bound cell, using the small
                        // default image as placeholder.
                        ImageOptions picOpts = ImageLoader.createOptions(
                                R.drawable.default_image_small,
                                true);

                        ImageLoader.loadImage(holder.find(R.id.sdv_image),
                                imgUrl, picOpts);

                        convertView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(getActivity(),
                                        CommonImgZoomActivity.class);
                                // The full path list goes out with the tapped index, so tapping
                                // the third of five images sends position 2.
                                intent.putExtra("imgs", imgs);
                                intent.putExtra("position", position);
                                startActivity(intent);

                            }
                        });
                    }

                    @Override
                    public String getItemKey(String itemInfo) {
                        return null;
                    }
                });


        imgsAdapter.setItems(imgs);
        // Each bind creates a new adapter for the row's grid, replacing any adapter left from a
        // reused row.
        gridView.setAdapter(imgsAdapter);
    }

    private void initData() {

    }

}   // MyNeighbourCircleInvolvedFragment
