/*
 * Shows the first guide page: a ViewPager of image slides with a circle indicator, a button that
 * moves to phone registration, and a progress dialog with result handlers for WeChat registration.
 * The fragment gets its presenter only through the host, which it casts to IGuidesVIew in
 * onCreate. The presenter supplies the image list and performs navigation. In onActivityCreated
 * the views are bound, the data is fetched and the pager is filled, in that order. onDestroy
 * unlinks the fragment from the presenter before dropping its own references.
 */
package com.calnovan.client.business.index.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.business.index.adapter.GuidesAdapter;
import com.calnovan.client.business.index.bean.UserInfo;
import com.calnovan.client.business.index.presenter.GuidesPresenter;
import com.calnovan.client.business.index.presenter.IGuidesPresenter;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.framework.util.DebugLog;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * @category 引导页Fragment
 *
 */
public class GuidesFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = "ehome";

    private IGuidesVIew context;
    private View rootView;
    private ViewPager viewPager;
    private GuidesAdapter adapter;
    private CircleIndicator circleIndicator;
    private Button text_phone;
    private List<Integer> imageSrcs;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement IGuidesVIew, or this cast throws ClassCastException.
        context = (IGuidesVIew) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.guides, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs both the views from initView and the image list from getData, so these
        // three calls must stay in this order.
        initView();
        getData();
        initData();
    }

    public void getData() {
        IGuidesPresenter presenter = context.getPresenter();
        if (presenter != null) {
            imageSrcs = presenter.getImageResoure();
        }
    }

    private void initView() {
        if (rootView != null) {
            viewPager = (ViewPager) rootView.findViewById(R.id.guides_viewpager);
            circleIndicator = (CircleIndicator) rootView.findViewById(R.id.guides_cricleIndictor);
            text_phone = (Button) rootView.findViewById(R.id.guides_btn_phone);
            text_phone.setOnClickListener(this);
        }
    }

    private void initData() {
        // Without an image list, for example when the presenter was null, the pager gets no
        // adapter and shows nothing.
        if (imageSrcs != null) {
            // The adapter receives the activity's fragment manager and the list of image resource
            // ids.
            adapter = new GuidesAdapter(getActivity().getSupportFragmentManager(), getActivity(), imageSrcs);
            viewPager.setAdapter(adapter);
            circleIndicator.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
        }
    }


    @Override
    public void onDestroy() {
        // The cast needs the concrete GuidesPresenter. Its guidesFragment reference is cleared
        // before context is nulled, because context is the only way to reach the presenter.
        GuidesPresenter presenter = (GuidesPresenter) context.getPresenter();
        presenter.guidesFragment = null;

        super.onDestroy();
        context = null;
        rootView = null;
        viewPager = null;
        circleIndicator = null;
        imageSrcs = null;
        adapter = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            // Only the phone button uses this listener, and navigation is left to the presenter.
            case R.id.guides_btn_phone:
                context.getPresenter().natigiveToPhoneRegistFragment();
                break;
        }
    }


    /*微信注册失败时关闭加载框*/
    public void showStateWeixinRegistError(String msg) {
        closeLoading();
    }

    /*微信注册成功，进入主界面*/
    public void showStateWeixinRegistSuccess(UserInfo userInfo) {
        closeLoading();
        Toast.makeText(getActivity(), "微信注册成功 ", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // MainActivity is started before the host finishes, so the user lands on the main screen
        // and the guide activity leaves the stack.
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    public void showLoading() {
        getProgressDialog("微信正在注册，请稍等......").show();
    }

    public void closeLoading() {
        // The empty title is never shown; the call only fetches or creates the shared dialog so it
        // can be dismissed.
        getProgressDialog("").dismiss();
    }

    private ProgressDialog getProgressDialog(String title) {
        // A single dialog is created lazily and reused, so showLoading and closeLoading always act
        // on the same instance.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setTitle(title);
        return progressDialog;
    }

    public void setWeiXinButtonEnable() {
    }

    /**
     * @category 引导页显示或隐藏时回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            DebugLog.d(TAG, "guidesfragemt隐藏了");
        } else {
            DebugLog.d(TAG, "guidesfragemt显示了");
        }
    }

    @Override
    public void onResume() {
        DebugLog.d(TAG, "guidesfragemtm,onResume...");
        super.onResume();

    }
}
