/*
 * Shows the communities of one city in a pull-to-refresh list and passes the user's pick to the
 * MainPersenter singleton. Data arrives through EventBus. A City event fills the list and title,
 * preferring the entry with the same id in the shared Constants.cityInfo cache. A
 * HomeOnReFlushMessage ends a pull-refresh started through CityInfoHelper and reloads the list
 * from that cache using Constants.cityID. Picking an entry stores it in shared preferences and
 * Constants.home, stops location, then notifies the presenter; views and adapter only exist after
 * onActivityCreated.
 */
package com.calnovan.client.business.main.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.base.HomeOnReFlushMessage;
import com.calnovan.client.business.main.adapter.HomeAdapter;
import com.calnovan.client.business.main.bean.CityInfo;
import com.calnovan.client.business.main.model.CityInfoHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.map.manager.BaiduMapManager;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.SharedUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区列表界面
 */
public class HomeListFragment extends Fragment {
    private static final String TAG = "ehome" + HomeListFragment.class.getName();

    private TextView city_name;//切换城市显示

    private XRecyclerView homeListView;
    private RelativeLayout btn_goCityList;
    private HomeAdapter homeAdapter;

    private Activity rootActivity = getActivity();

    private View rootView;

    /**
     * Chooses what the header back button does: true pops back through the presenter, false calls
     * homeListFragmentClick2; setIsFoeward changes it.
     */
    public boolean isFroward = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so both onEvent methods can be called
        // while the fragment is hidden or before its views exist.
        EventBus.getDefault().register(this);
        Log.i(TAG,"HomeListFragment........onCreate");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"HomeListFragment........onCreateView");
        rootView = inflater.inflate(R.layout.location_homelist, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initRecycleView needs rootView from onCreateView, and setViewData
        // attaches the adapter to the list it finds.
        initView();
        initRecycleView();
        setViewData();
    }

    private void initView() {
        city_name = (TextView)rootView.findViewById(R.id.homelist_title);
        btn_goCityList = (RelativeLayout)rootView.findViewById(R.id.location_homelist_headback);
        btn_goCityList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFroward){
                    MainPersenter.getInstance().popupBack();
                }else{
                    MainPersenter.getInstance().homeListFragmentClick2();
                }

            }
        });
    }

    private void initRecycleView() {
        homeListView = (XRecyclerView)rootView.findViewById(R.id.location_homelist_list);
        LinearLayoutManager linearLayout = new LinearLayoutManager(rootActivity);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        homeListView.setLayoutManager(linearLayout);
        // Only pull-down refresh is active; onLoadMore is left empty because loading more is
        // switched off.
        homeListView.setPullRefreshEnabled(true);//设置加载模式
        homeListView.setLoadingMoreEnabled(false);
        homeListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The result of this request comes back later as a HomeOnReFlushMessage, handled
                // by onEvent below.
                CityInfoHelper.onReflushByHome();
            }

            @Override
            public void onLoadMore() {

            }

        });
    }

    private void setViewData() {
        // Replaces the manager set in initRecycleView with a new default one, which is also
        // vertical.
        homeListView.setLayoutManager(new LinearLayoutManager(rootActivity));// 设置布局类型
        // Starts empty; rows appear only when one of the setters or onEvent handlers supplies
        // data.
        homeAdapter = new HomeAdapter(new ArrayList<CityInfo.DataEntity.City.Home>());
        homeAdapter.setLocationClickListener(new HomeAdapter.HomeLocationOnclickListener() {
            @Override
            public void LocationOnclick(CityInfo.DataEntity.City.Home home) {
                // The home is saved as JSON under "homeinfo" and set globally before the presenter
                // is told, so the presenter's handling can read Constants.home.
                SharedUtils.put(MainApplication.getInstance(), "homeinfo", new Gson().toJson(home));
                Constants.home = home;
                Log.i(TAG,"缓存小区信息："+new Gson().toJson(home));
                closeLocationService();
                DebugLog.d(TAG, "小区列表点击后，设置全局变量home=" + home.getName());
                MainPersenter.getInstance().homeListFragmentClick(home);
            }
        });
        homeListView.setAdapter(homeAdapter);
    }

    public void setHomeListData(List<CityInfo.DataEntity.City.Home> data) {
        // Calls made before onActivityCreated has built the list and adapter are dropped, not
        // queued.
        if (homeListView != null && homeAdapter != null) {
            homeAdapter.setData(data);
            homeAdapter.notifyDataSetChanged();
        }
    }

    public void setHomeListData2(CityInfo.DataEntity.City city) {
        if (homeListView != null && homeAdapter != null) {
            homeAdapter.setData(city.getCommunityList());
            homeAdapter.notifyDataSetChanged();
            // Unlike setHomeListData, this also updates the title with the city name.
            city_name.setText(city.getCityName());
        }
    }

    public void closeLocationService() {
        BaiduMapManager.getInstance(MainApplication.getInstance().getApplicationContext()).closeLocation();
    }


    public void onEvent(CityInfo.DataEntity.City city){
        if(city == null){
            DebugLog.d(TAG,"method: onEvent(),接受参数city参数为null");
            return;
        }else{
            // The cached city wins over the event's own object. For example, an event for city id
            // "12" whose cache entry also has id "12" shows the cached entry's community list. The
            // first match ends the search.
            if(Constants.cityInfo != null){
                int len = Constants.cityInfo.getData().getCityList().size();
                for(int i=0;i< len;i++){
                    if(Constants.cityInfo.getData().getCityList().get(i).getCityId().equals(city.getCityId())){
                        setHomeListData2(Constants.cityInfo.getData().getCityList().get(i));
                        return;
                    }
                }
            }
            // Reached when there is no cache or no cached city has the same id.
            setHomeListData2(city);
        }
    }

    /**
     * 接收小区列表下拉刷新的结果
     *
     * @param messgae
     */
    public void onEvent(HomeOnReFlushMessage messgae) {
        // Runs before the switch so the refresh indicator stops for every code, including ones
        // with no case.
        homeListView.refreshComplete();
        switch (messgae.getCode()) {
            // Code -1 keeps the current rows.
            case -1:
                break;
            case 1:
                if(Constants.cityInfo!=null && Constants.cityInfo.getData()!=null && Constants.cityInfo.getData().getCityList() != null){
                    homeAdapter.setData(findHomelist());
                    homeAdapter.notifyDataSetChanged();
                }else{
                    DebugLog.d(TAG,"小区列表下拉刷新，获取的数据有null值");
                }
                break;
            case -2:
                DebugLog.d(TAG,"小区列表下拉刷新，获取的数据有null值");
                // Code -2 clears the list instead of keeping old rows.
                homeAdapter.setData(new ArrayList<CityInfo.DataEntity.City.Home>());
                homeAdapter.notifyDataSetChanged();
                break;

        }
    }

    private List<CityInfo.DataEntity.City.Home> findHomelist() {
        List<CityInfo.DataEntity.City.Home> homes;
        // A null, empty or literal "null" city id yields an empty list.
        if(Constants.cityInfo == null || Constants.cityID ==null || TextUtils.isEmpty(Constants.cityID) || "null".equals(Constants.cityID)){
            DebugLog.d(TAG,"小区列表下拉刷新没有找到匹配的城市");
            homes = new ArrayList<>();
        }else{
            List<CityInfo.DataEntity.City> cityList = Constants.cityInfo.getData().getCityList();
            homes = new ArrayList<>();
            int lenth = cityList.size();
            // The loop does not break, so if several cities share the id, the last match's list is
            // used. With no match the empty list remains.
            for(int i=0;i<lenth;i++){
                if(Constants.cityID.equals(cityList.get(i).getCityId())){
                    DebugLog.d(TAG,"小区列表下拉刷新找到匹配的城市:"+cityList.get(i).getCityName());
                    homes = cityList.get(i).getCommunityList();
                }
            }
        }
        return homes;

    }

    /**
     * 设置小区列表界面返回按钮的行为
     *
     * @param isFoeward true:表示回退上一页  false:交给MainPersenter.homeListFragmentClick2()处理
     */
    public void setIsFoeward(boolean isFoeward) {
        isFroward = isFoeward;
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, it registers itself with the presenter as the
        // current fragment.
        if(!hidden){
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().homeListFragment,false);
            DebugLog.d(TAG,"current-"+MainPersenter.getInstance().currentFragment.getClass().getName());
        }
    }
}
