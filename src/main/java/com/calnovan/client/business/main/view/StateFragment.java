/*
 * Shows the loading and network-error states while the main screen resolves location and community
 * data. onCreate subscribes the fragment to EventBus, and onActivityCreated asks MainPersenter to
 * analyse the location info. The retry button re-requests city data through CityInfoHelper and
 * shows the spinner. The AgainCityInfoResponse event then hides the spinner and either shows the
 * error view or re-runs the analysis. The subscription lasts from onCreate to onDestroy.
 */
package com.calnovan.client.business.main.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.AgainCityInfoResponse;
import com.calnovan.client.business.main.model.CityInfoHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

public class StateFragment extends Fragment {
	private static final String TAG = "ehome" + StateFragment.class.getName();
	private MainActivity rootActivity;
	private View rootView;

	private View view_loading;
	private View view_NetError;
	private Button btn_againNet;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		rootActivity = (MainActivity) getActivity();
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate; without it EventBus would keep a reference to
		// this fragment after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.d(TAG, "StateFragment.....onCreateView");
		rootView = inflater.inflate(R.layout.fragement_main_state, container, false);
		findID();
		initView();
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		DebugLog.d(TAG, "StateFragment.....onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Location analysis starts here, after onCreateView has bound the state views.
		analyseLocationInfo();
	}


	private void findID() {
		view_loading = rootView.findViewById(R.id.location_wating_locationwating);
		view_NetError = rootView.findViewById(R.id.location_wating_net);
		btn_againNet = (Button) rootView.findViewById(R.id.location_wating_btn_Net);
	}

	private void initView() {
		btn_againNet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 在次获取信息
				CityInfoHelper.getAgainCityInfo();
				// While the retry is pending the spinner is on and the error is off; onEvent
				// switches them back.
				showLoading(true);
				showNetError(false);

			}
		});
	}

	private void analyseLocationInfo() {
		MainPersenter.getInstance().analyseLocationInfo();
	}



	/**
	 * EventBus of this library calls methods named onEvent by their parameter type. A res of -1
	 * shows the network error; -2 (null data) and 1 (success) hide both state views and analyse
	 * again; any other value changes nothing.
	 */
	public void onEvent(AgainCityInfoResponse response) {
		int res = response.getRes();
		if (res == -1) {
			DebugLog.d(TAG, "再次获取小区数据失败"); // 获取数据失败，显示网络错误界面
			showLoading(false);
			showNetError(true);
		} else if (res == -2) {
			DebugLog.d(TAG, "再次获取小区数据为null");//获取数据为null ,首先隐藏载入中,还有网络错误界面,再次解析数据
			showLoading(false);
			showNetError(false);
			analyseLocationInfo();
		} else if (res == 1) {
			DebugLog.d(TAG, "再次获取小区数据成功"); // 获取数据成功

			showLoading(false);
			showNetError(false);
			analyseLocationInfo();
		}

	}

	// 显示网络loading或者不显示
	public void showLoading(boolean isShow) {
		if (isShow) {

			view_loading.setVisibility(View.VISIBLE);
		} else {
			view_loading.setVisibility(View.GONE);
		}
	}

	// 显示网络错误
	public void showNetError(boolean isShow) {
		if (isShow) {
			view_NetError.setVisibility(View.VISIBLE);
		} else {
			view_NetError.setVisibility(View.GONE);
		}

	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // ShopFragment makes the same call with true.
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().stateFragment,false);
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());
        }
    }
}
