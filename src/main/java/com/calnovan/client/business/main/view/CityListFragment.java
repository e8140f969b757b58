/*
 * Lets the user pick a city. The screen shows the located city name, a pull-to-refresh list of
 * cities, a loading panel, and a panel with a button to locate again. Input arrives mostly as
 * EventBus events: a State value says which situation to show, a CityOnReflushMessgae carries the
 * result of a pull refresh started through CityInfoHelper, and an AgainLocationResponse carries
 * the result of a new location run by BaiduMapManager. The list is read from the shared
 * Constants.cityInfo and the city name from BaiduMapManager's xAddress. A tapped city is passed to
 * MainPersenter.cityListFragmentClick.
 */
package com.calnovan.client.business.main.view;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.adapter.CityAdapter;
import com.calnovan.client.business.main.bean.CityInfo;
import com.calnovan.client.business.main.bean.CityOnReflushMessgae;
import com.calnovan.client.business.main.model.CityInfoHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.PermissionUtils;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.map.bean.AgainLocationResponse;
import com.calnovan.client.framework.map.manager.BaiduMapManager;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CityListFragment extends Fragment {


    private static final String TAG = "ehome" + CityListFragment.class.getName();

    private View rootView;
    private MainActivity rootActivity;
    private CityAdapter cityAdapter;

    private View view_cityList;
    private RelativeLayout view_loading;
    private TextView cityname;
    private XRecyclerView cityListView;
    /**
     * Panel with the locate-again button, shown when there is no location fix in place of the city
     * name.
     */
    private LinearLayout view_nolocation;
    private Button btn_nextLocation;

    /**
     * Posted on EventBus to this fragment; onEvent(State) chooses which panels to show and where
     * the list data comes from for each value.
     */
    public enum State {
        fristInstallApp,
        noTargeCity,
        noForward,
        noContent
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootActivity = (MainActivity) getActivity();
        Log.i("ehome", "CityListFragment.......onCreate");
        // Registered for the fragment's whole life, from here until onDestroy, so State and
        // location events are received even while it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DebugLog.d(TAG, "CityListFragment.....onCreateView");
        rootView = inflater.inflate(R.layout.location_citylist, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        DebugLog.d(TAG, "CityListFragment.....onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView and initRecycleView find the views that setViewData then fills
        // with the adapter.
        initView();
        initRecycleView();
        setViewData();
    }

    private void initView() {
        view_loading = (RelativeLayout) rootView.findViewById(R.id.location_citylist_loading);
        view_cityList = rootView.findViewById(R.id.location_citylist);
        cityname = (TextView) rootView.findViewById(R.id.location_citylist_mycity);
        view_nolocation= (LinearLayout) rootView.findViewById(R.id.location_citylist_nolocation);
        btn_nextLocation=(Button)rootView.findViewById(R.id.location_citylist_beagin);
        btn_nextLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On platforms where PermissionUtils.is6Platfrom is true, READ_PHONE_STATE must be
                // granted first. Without it the code asks for the permission with request code 201
                // and returns without locating, so the user has to tap again after granting.
                if(PermissionUtils.is6Platfrom()){
                    if(!PermissionUtils.isHavePermission(Manifest.permission.READ_PHONE_STATE,getActivity())){
                        PermissionUtils.askPermission(getActivity(),Manifest.permission.READ_PHONE_STATE,201);
                        return;
                    }
                }
                showLoading(true);
                showCityList(false);
                // The outcome of this location run comes back later as an AgainLocationResponse in
                // onEvent.
                BaiduMapManager.getInstance(MainApplication.getInstance().getApplicationContext())
                        .againStartLocation();
            }
        });
    }

    /**
     * Same steps as the locate-again button, but with no permission check, for callers outside
     * this fragment.
     */
    public void againLocation(){
        showLoading(true);
        showCityList(false);
        BaiduMapManager.getInstance(MainApplication.getInstance().getApplicationContext())
                .againStartLocation();
    }

    private void initRecycleView() {
        cityListView = (XRecyclerView) rootView.findViewById(R.id.location_citylist_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cityListView.setLayoutManager(layoutManager);
        cityListView.setPullRefreshEnabled(true);
        // Only pull-to-refresh is used; onLoadMore is left empty because loading more is turned
        // off.
        cityListView.setLoadingMoreEnabled(false);
        cityListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                CityInfoHelper.onReflush();
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    private void setViewData() {
        cityListView.setLayoutManager(new LinearLayoutManager(rootActivity));
        // Starts with an empty list; setListData and the event handlers replace the data later.
        cityAdapter = new CityAdapter(new ArrayList<CityInfo.DataEntity.City>());
        cityAdapter.setLocationClickListener(new CityAdapter.CityLocationOnclickListener() {
            @Override
            public void LocationOnclick(CityInfo.DataEntity.City city) {
                MainPersenter.getInstance().cityListFragmentClick(city);
            }
        });
        cityListView.setAdapter(cityAdapter);
    }

    /**
     * 设置城市列表数据
     *
     * @param cityInfo
     */
    public void setListData(CityInfo cityInfo) {
        // Every link from the list view and adapter through to the city list must be non-null to
        // use the data. Otherwise the adapter, if it exists, is given an empty list, so stale
        // cities are never left showing.
        if (cityListView != null && cityAdapter != null && cityInfo != null && cityInfo.getData() != null && cityInfo.getData().getCityList() != null) {
            DebugLog.d(TAG, "cityList页面接受数据发现数据有效");
            cityAdapter.setData(cityInfo.getData().getCityList());
            cityAdapter.notifyDataSetChanged();
            return;
        } else {
            DebugLog.d(TAG, "cityList页面接受数据发现数据有问题");
            if (cityAdapter != null) {
                cityAdapter.setData(new ArrayList<CityInfo.DataEntity.City>());
                cityAdapter.notifyDataSetChanged();
            }
            return;
        }
    }


    public void onEvent(CityOnReflushMessgae messgae) {
        // Called before the code is checked, so the pull-refresh indicator stops on every outcome,
        // including unknown codes.
        cityListView.refreshComplete();
        switch (messgae.getCode()) {
            // On -1 the current list is kept unchanged.
            case -1:
                break;
            case 1:
                if (Constants.cityInfo != null && Constants.cityInfo.getData() != null && Constants.cityInfo.getData().getCityList() != null) {
                    cityAdapter.setData(Constants.cityInfo.getData().getCityList());
                    cityAdapter.notifyDataSetChanged();
                } else {
                    DebugLog.d(TAG, "城市列表下拉刷新，获取的数据有null值");
                }
                break;
            // On -2 the list is cleared.
            case -2:
                DebugLog.d(TAG, "城市列表下拉刷新，获取的数据有null值");
                cityAdapter.setData(new ArrayList<CityInfo.DataEntity.City>());
                cityAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * A result of -1 shows the list with the locate-again panel in place of the city name. A
     * result of 1 shows the located city and asks MainPersenter to analyse the location. Other
     * values change nothing.
     */
    public void onEvent(AgainLocationResponse response){
        int res=response.getRes();
        if(res==-1){
            showLoading(false);
            showCityList(true);
            showCityName(false);
            showAgainLocation(true);
            Toast.makeText(MainApplication.getInstance().getApplicationContext(),"定位失败",Toast.LENGTH_SHORT).show();
            return;
        }
        if(res==1){
            Toast.makeText(MainApplication.getInstance().getApplicationContext(),"定位成功",Toast.LENGTH_SHORT).show();
            showLoading(false);
            showCityList(true);
            showCityName(true);
            showAgainLocation(false);
            cityname.setText(BaiduMapManager.getInstance(MainApplication.getInstance().getApplicationContext()).xAddress.getCity());
            MainPersenter.getInstance().analyseLocationData();
        }
    }

    public void onEvent(State state) {
        // First install fills the list from Constants.cityInfo, then shows either the city name or
        // the locate-again panel, depending on MainPersenter.isLocationSuccess. Only the success
        // path calls analyseLocationData.
        if (state == State.fristInstallApp) {
            setListData(Constants.cityInfo);
            if(!MainPersenter.getInstance().isLocationSuccess()){
                showLoading(false);
                showCityList(true);
                showCityName(false);
                showAgainLocation(true);
            }else{
                DebugLog.d(TAG,"城市列表发现定位成功，开始分析数据");
                showLoading(false);
                showCityList(true);
                showCityName(true);
                showAgainLocation(false);
                cityname.setText(BaiduMapManager.getInstance(MainApplication.getInstance().getApplicationContext()).xAddress.getCity());
                MainPersenter.getInstance().analyseLocationData();
            }
        } else {
            // This path assumes a location fix exists and reads the city from xAddress without
            // checking isLocationSuccess.
            if (state == State.noTargeCity) {
                showLoading(false);
                showCityList(true);
                showCityName(true);
                showAgainLocation(false);
                cityname.setText(BaiduMapManager.getInstance(MainApplication.getInstance().getApplicationContext()).xAddress.getCity());
                setListData(Constants.cityInfo);
                return;
            }
            // Same as the first-install panels, but without starting the location analysis.
            if (state == State.noForward) {
                setListData(Constants.cityInfo);
                if(MainPersenter.getInstance().isLocationSuccess()){
                    showLoading(false);
                    showCityList(true);
                    showCityName(true);
                    showAgainLocation(false);
                    cityname.setText(BaiduMapManager.getInstance(MainApplication.getInstance().getApplicationContext()).xAddress.getCity());
                }else{
                    showLoading(false);
                    showCityList(true);
                    showCityName(false);
                    showAgainLocation(true);
                }

                return;
            }
            // Unlike the other states, this one does not read Constants.cityInfo. When located, it
            // shows the city name over an empty list.
            if (state == State.noContent) {
                if(!MainPersenter.getInstance().isLocationSuccess()){
                    showLoading(false);
                    showCityList(true);
                    showCityName(false);
                    showAgainLocation(true);
                }else{
                    DebugLog.d(TAG,"小区和城市列表为null，显示null列表");
                    showLoading(false);
                    showCityList(true);
                    showCityName(true);
                    showAgainLocation(false);
                    cityname.setText(BaiduMapManager.getInstance(MainApplication.getInstance().getApplicationContext()).xAddress.getCity());
                    List<CityInfo.DataEntity.City> list=new ArrayList<CityInfo.DataEntity.City>();
                    cityAdapter.setData(list);
                }
                return;
            }
        }

    }


    /**
     * Each show method skips its view while it is still null, so events that arrive before
     * onActivityCreated only change the views that already exist.
     */
    private void showLoading(boolean isShow) {
        if (view_loading != null) {
            if (isShow) {
                view_loading.setVisibility(View.VISIBLE);
            } else {
                view_loading.setVisibility(View.GONE);
            }
        }
    }

    private void showCityList(boolean isShow) {
        if (view_cityList != null) {
            if (isShow) {
                view_cityList.setVisibility(View.VISIBLE);
            } else {
                view_cityList.setVisibility(View.GONE);
            }
        }
    }

    private void showCityName(boolean isShow) {
        if (cityname != null) {
            if (isShow) {
                cityname.setVisibility(View.VISIBLE);
            } else {
                cityname.setVisibility(View.GONE);
            }
        }
    }

    private void showAgainLocation(boolean isShow){
        if (view_nolocation != null) {
            if (isShow) {
                view_nolocation.setVisibility(View.VISIBLE);
            } else {
                view_nolocation.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment becomes visible again, it records itself as the current fragment
            // in MainPersenter.
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().cityListFragment, false);
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());
        }
    }
}
