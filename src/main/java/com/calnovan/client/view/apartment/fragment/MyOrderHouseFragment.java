/*
 * Shows one of two paged lists in a pull-to-refresh list: when type is "0", new-house
 * recommendations loaded through NewHouseApi into a PagedListAdapter; otherwise, reservations
 * loaded through ApartmentApi into a ReserveAdapter. newInstance stores type and tag as arguments
 * and onCreate reads them back. onCreateView then resets paging, builds the list in initView and
 * requests the first page, in that order because loadData's callbacks use the views and adapters
 * initView creates. page and maxPage are shared by every request: pull-down and re-showing reset
 * them, each successful response moves page past the returned page number, and pull-up requests
 * that next page.
 */
package com.calnovan.client.view.apartment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.MyRecommentNewHouseBean;
import com.calnovan.client.bean.apartment.MyReserve;
import com.calnovan.client.view.apartment.MyFriendsDetailActivity;
import com.calnovan.client.view.apartment.tenement.UserManagerStatusActivity;

import java.util.ArrayList;
import java.util.Date;

import unnamed.ApiRequest;
import unnamed.ItemRenderer;
import unnamed.PagedListAdapter;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ReserveAdapter;
import unnamed.ApartmentApi;
import unnamed.NewHouseApi;
import unnamed.DateFormatter;
import unnamed.ToastUtil;

public class MyOrderHouseFragment extends Fragment {

    /**
     * Filter value read from the "tag" argument and sent with every request of either branch.
     */
    public String tag;
    /**
     * Selects the branch in loadData, initView and the click handler: "0" means new-house
     * recommendations, any other value (including null) means reservations, and it is also passed
     * to getReserveList and ReserveAdapter.
     */
    private String type;
    private ViewFinder viewHolder;
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private ReserveAdapter adapter;
    private PagedListAdapter<MyRecommentNewHouseBean.RecommendList> recommendAdapter;// 新房楼盘推荐
    /**
     * Next page to request; 1 means the next successful response replaces the list instead of
     * appending to it.
     */
    private int page = 1;
    private ArrayList<MyReserve.Reserve> reserveList;
    /**
     * Last page count reported by the server as a string; empty means no response has arrived
     * since the last reset, so no end-of-list check is made.
     */
    private String maxPage = "";
    private ArrayList<MyRecommentNewHouseBean.RecommendList> recommendList;

    /**
     * Puts both values into the argument bundle so onCreate can restore them when the fragment is
     * recreated.
     */
    public static final MyOrderHouseFragment newInstance(String type, String tag) {
        MyOrderHouseFragment f = new MyOrderHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("type", type);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Reads the tag and type from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance.
        tag = getArguments().getString("tag");
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.common_pull_to_refresh_list_view, null);
        viewHolder = new ViewFinder(getActivity(), view);
        // Resets paging so a recreated view starts again from the first page.
        page = 1;
        maxPage = "";
        initView();
        loadData();
        return view;
    }


    /**
     * Issues one request for the current page and, on success, updates the list and paging state;
     * with type "0" it fills recommendList, otherwise reserveList.
     */
    private void loadData() {
        // 0 新房推荐
        if ("0".equals(type)) {

            ApiRequest<MyRecommentNewHouseBean> request = NewHouseApi
                    .getRecommendNewHouse(tag, "" + page);
            request.setCallback(new ResponseCallback<MyRecommentNewHouseBean>() {

                        @Override
                        public void callback(
                                String finalUrl,
                                MyRecommentNewHouseBean result,
                                ResponseStatus status
                        ) {
                            // Stops the refresh indicator before any early return, so a failed or
                            // aborted load does not leave the spinner running.
                            pullToRefreshList.onRefreshComplete();
                            if (getAbort()) {
                                return;
                            }

                            // A null body or a non-200 status leaves the list and paging
                            // untouched, so the same page is requested again on the next pull.
                            if (result == null || status.getCode() != 200) {
                                return;
                            }
                            // Clears the adapter and the backing list together, so a refresh
                            // starting at page 1 replaces the old items rather than adding to
                            // them.
                            if (page == 1) {
                                recommendAdapter.clear();
                                recommendList.clear();
                            }
                            // Example: a response with pagenum "3" and maxnum "3" sets page to 4;
                            // the next pull-up still sends a request for page 4, and on its reply
                            // 4 > 3 shows the all-loaded toast and returns without appending
                            // anything.
                            if (!TextUtils.isEmpty(maxPage) && !"".equals(maxPage)) {
                                int count = Integer.parseInt(maxPage);
                                if (page > count) {
                                    ToastUtil.show(getActivity(), "已加载全部");
                                    return;
                                }
                            }
                            ArrayList<MyRecommentNewHouseBean.RecommendList> recommendlist = result.data.recommendlist;
                            recommendList.addAll(recommendlist);
                            // Hands the whole accumulated list to the adapter after appending, so
                            // rows from earlier pages stay visible.
                            recommendAdapter.setItems(recommendList);
                            recommendAdapter.notifyDataSetChanged();

                            String pageNum = result.data.pagenum;
                            maxPage = result.data.maxnum;
                            if (!TextUtils.isEmpty(pageNum)) {
                                // The next page comes from the server's reported page number, not
                                // a local counter; if pagenum is empty, page keeps its value and
                                // the same page is requested again.
                                page = Integer.parseInt(pageNum) + 1;
                            }

                        }
                    }
            );
            request.execute(viewHolder, new long[]{-1L});
        } else {
            ApiRequest<MyReserve> request = ApartmentApi
                    .getReserveList(type, tag, "" + page);
            request.setCallback(new ResponseCallback<MyReserve>() {

                        @Override
                        public void callback(
                                String finalUrl,
                                MyReserve result,
                                ResponseStatus status
                        ) {
                            pullToRefreshList.onRefreshComplete();
                            if (getAbort()) {
                                return;
                            }

                            if (result == null || status.getCode() != 200) {
                                return;
                            }
                            // In this branch only reserveList is cleared, because ReserveAdapter
                            // was built over that same list and is refreshed through
                            // notifyDataSetChanged.
                            if (page == 1) {
                                reserveList.clear();
                            }
                            if (!TextUtils.isEmpty(maxPage) && !"".equals(maxPage)) {
                                int count = Integer.parseInt(maxPage);
                                if (page > count) {
                                    ToastUtil.show(getActivity(), "已加载全部");
                                    return;
                                }
                            }
                            ArrayList<MyReserve.Reserve> contents = result.result.content;
                            reserveList.addAll(contents);
                            adapter.notifyDataSetChanged();

                            String pageNum = result.result.pageNum;
                            // maxPage is stored after the end check, so the first response after a
                            // reset is never rejected.
                            maxPage = result.result.maxPage;
                            if (!TextUtils.isEmpty(pageNum)) {
                                page = Integer.parseInt(pageNum) + 1;
                            }

                        }
                    }
            );
            request.execute(viewHolder, new long[]{-1L});
        }

    }

    /**
     * Creates both backing lists, finds the pull-to-refresh view, attaches the adapter for the
     * current type and wires the click and refresh listeners; it must run before loadData.
     */
    private void initView() {
        reserveList = new ArrayList<MyReserve.Reserve>();
        recommendList = new ArrayList<MyRecommentNewHouseBean.RecommendList>();
        pullToRefreshList = (PullToRefreshListView) viewHolder
                .find(R.id.layout_pull_to_refresh_list_view)
                .getView();
        listView = pullToRefreshList.getRefreshableView();
        // Only one adapter is created, so recommendAdapter or adapter stays null depending on
        // type, and loadData's branch must use the matching one.
        if ("0".equals(type)) {
            recommendAdapter = new PagedListAdapter<MyRecommentNewHouseBean.RecommendList>(
                    getActivity(), listView, R.layout.apartment_my_new_house_item, new ItemRenderer<MyRecommentNewHouseBean.RecommendList>() {
                @Override
                public String getKey(MyRecommentNewHouseBean.RecommendList recommendList) {
                    return null;
                }

                @Override
                public void render(ViewFinder viewFinder, MyRecommentNewHouseBean.RecommendList recommendList, int i, View view, ViewGroup viewGroup) {
                    viewFinder.find(R.id.name).setText(recommendList.recomname);
                    viewFinder.find(R.id.house_name).setText(recommendList.housename);
                    viewFinder.find(R.id.phone).setText(recommendList.recomtel);

                    // recomtime is parsed as a number of milliseconds since the epoch and then
                    // formatted for display.
                    viewFinder.find(R.id.time).setText(DateFormatter.format(new Date(Long.parseLong(recommendList.recomtime))));
                }
            }

            );
            listView.setAdapter(recommendAdapter);
        } else {
            // ReserveAdapter receives reserveList itself, which loadData clears and appends to
            // before calling notifyDataSetChanged.
            adapter = new ReserveAdapter(getActivity(), type, reserveList);
            listView.setAdapter(adapter);
        }
        // onclick listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // position 0 is taken by the pull-to-refresh header
                if ("0".equals(type)) {
                    intent.setClass(getActivity(),
                            MyFriendsDetailActivity.class);// 新房推荐item点击 item点击事件
                    // position is shifted by one so that it indexes the same list the adapter
                    // shows.
                    intent.putExtra("bean", recommendList.get(position - 1));
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(),
                            UserManagerStatusActivity.class);
                    intent.putExtra("bean", reserveList.get(position - 1));
                    intent.putExtra("type", type);
                    intent.putExtra("tag", "reserve");

                    // Started through the host activity with request code 100, so the result is
                    // delivered to that activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(intent, 100);
                }
            }
        });

        //mode
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        // refresh listener
        pullToRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        // Pull-down resets page and maxPage so the reply replaces the list from
                        // the first page.
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView
                        ) {
                            page = 1;
                            maxPage = "";
                            loadData();
                        }

                        // Pull-up keeps the paging state and requests the page set by the last
                        // successful response.
                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView
                        ) {
                            loadData();
                        }
                    }
                );
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            page = 1;
            maxPage = "";
            loadData();
        }
    }

}
