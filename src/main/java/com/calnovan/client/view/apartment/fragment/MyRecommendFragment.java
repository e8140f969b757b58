/*
 * Shows the recommended properties for a tag as a paged pull-to-refresh list backed by
 * RecommendPropertiesAdapter. onCreateView resets page, lets initView create the shared list and
 * the adapter built over it, then calls loadData for the first page. Each successful response
 * clears the list when page is 1, appends its content and sets page to the returned page number
 * plus one. Pull-down restarts from page 1 with maxPage cleared, while pull-up requests whatever
 * page currently holds.
 */
package com.calnovan.client.view.apartment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.MyRecommendProperties;

import java.util.ArrayList;

import unnamed.ToastUtil;
import unnamed.ApiRequest;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.RecommendPropertiesAdapter;
import unnamed.ApartmentApi;

public class MyRecommendFragment extends Fragment
{

    private ViewFinder viewHolder;
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private RecommendPropertiesAdapter adapter;
    /**
     * Passed to RecommendPropertiesAdapter in initView; loadData only clears and appends to it and
     * then calls notifyDataSetChanged.
     */
    private ArrayList<MyRecommendProperties.RecommendProperties> recommendList;// 推荐房源
    public String tag;
    /**
     * Next page number to request; when it is 1, the next successful reply first clears
     * recommendList.
     */
    private int page = 1;
    /**
     * Server-reported page count, or empty before the first reply after a pull-down; onCreateView
     * does not clear it.
     */
    private String maxPage = "";

    /**
     * Stores the tag in the argument bundle for onCreate to read back.
     */
    public static final MyRecommendFragment newInstance(String tag)
    {
        MyRecommendFragment f = new MyRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Reads the tag from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        tag = getArguments().getString("tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.common_pull_to_refresh_list_view,
                null);
        viewHolder = new ViewFinder(getActivity(), view);
        // Only page is reset here, so a view recreated after earlier loads still compares against
        // the previous maxPage.
        page = 1;
        initView();
        loadData();
        return view;
    }

    /**
     * Requests the current page for tag and merges the reply into recommendList through the
     * callback below.
     */
    private void loadData()
    {
        ApiRequest<MyRecommendProperties> request = ApartmentApi
                .getRecommendProperties(tag, "" + page);
        request.setCallback(new ResponseCallback<MyRecommendProperties>()
                        {

                            @Override
                            public void callback(String finalUrl, MyRecommendProperties result,
                                                 ResponseStatus status)
                            {
                                // Stops the refresh animation before any of the early returns.
                                pullToRefreshList.onRefreshComplete();
                                if (getAbort())
                                {
                                    return;
                                }

                                // On a null result or a non-200 status, nothing changes, and the
                                // next pull repeats the same page.
                                if (result == null
                                        || status.getCode() != 200)
                                {
                                    return;
                                }
                                if (page == 1)
                                {
                                    recommendList.clear();
                                }
                                // Example: with maxPage "2" and page 3 after the second page
                                // loaded, a further pull-up returns here with the all-loaded toast
                                // and leaves the list as it is.
                                if (!TextUtils.isEmpty(maxPage) && !"".equals(maxPage))
                                {
                                    int count = Integer.parseInt(maxPage);
                                    if (page > count)
                                    {
                                        ToastUtil.show(getActivity(), "已加载全部");
                                        return;
                                    }
                                }
                                ArrayList<MyRecommendProperties.RecommendProperties> contents = result.result.content;
                                recommendList.addAll(contents);
                                adapter.notifyDataSetChanged();

                                String pageNum = result.result.pageNum;
                                maxPage = result.result.maxPage;
                                if (!TextUtils.isEmpty(pageNum))
                                {
                                    // pageNum "2" makes page 3; an empty pageNum leaves page
                                    // unchanged.
                                    page = Integer.parseInt(pageNum) + 1;
                                }

                            }
                        }
        );
        request.execute(viewHolder, new long[]{-1L});
    }

    /**
     * Must run before loadData, since the callback uses pullToRefreshList, recommendList and
     * adapter created here.
     */
    private void initView()
    {
        recommendList = new ArrayList<MyRecommendProperties.RecommendProperties>();
        pullToRefreshList = (PullToRefreshListView) viewHolder
                .find(R.id.layout_pull_to_refresh_list_view)
                .getView();
        adapter = new RecommendPropertiesAdapter(getActivity(), tag,
                recommendList);
        listView = pullToRefreshList.getRefreshableView();
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which go to the two handlers below.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        // refresh listener
        pullToRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
                        {

                            @Override
                            public void onPullDownToRefresh(
                                    PullToRefreshBase<ListView> refreshView)
                            {
                                // Clearing maxPage skips the end check for the first page's reply.
                                page = 1;
                                maxPage = "";
                                loadData();
                            }

                            @Override
                            public void onPullUpToRefresh(
                                    PullToRefreshBase<ListView> refreshView)
                            {
                                // Continues from the page stored by the previous successful reply.
                                loadData();
                            }
                        }
                );
    }
}
