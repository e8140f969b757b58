/*
 * Settings sub-page with back, log-out, cache-clearing and about-us actions. Each click hands off
 * to MainPersenter, except cache clearing, which runs CleanAts on a background thread and uses
 * isCleaning to allow one run at a time. The cache size label is recomputed from Glide's photo
 * cache directory whenever the page becomes visible, and is set to a fixed zero string once a
 * clean finishes.
 */
package com.calnovan.client.business.main.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.model.FileSizeUtil;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;

import java.io.File;

/**
 * 我的设置界面退出页
 */
public class ExitFragment extends Fragment {
    private static final String TAG = "ehome" + ExitFragment.class.getName();

    /**
     * 根视图
     */
    private View rootView;
    /**
     * 回退按钮
     */
    private View view_goback;
    /**
     * 退出按钮
     */
    private Button btn_exit;

    /**
     * 整个activity,全局的
     */
    private MainActivity rootActivity;

    /**
     * 全局上下文
     */
    private Context context;

    /**
     * 是否正在清除缓存中
     */
    private boolean isCleaning = false;

    /**
     * 缓存大小显示
     */
    private TextView text_size;

    /**
     * 缓存清理
     */
    private View view_clean;

    /**
     * 关于我们
     */
    private View view_my;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = MainApplication.getInstance().getApplicationContext();
        // The cast requires the hosting activity to be a MainActivity; any other host throws
        // ClassCastException here.
        rootActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_settting_tuichu, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // intiView must run first because initData attaches listeners to the views it finds.
        intiView();
        initData();
    }

    private void intiView() {
        view_goback = rootView.findViewById(R.id.mysetting_tuichu_head_back);
        btn_exit = (Button) rootView.findViewById(R.id.mysetting_tuichu_btn_tuichu);
        view_clean = rootView.findViewById(R.id.my_exit_clean);
        view_my = rootView.findViewById(R.id.my_exit_my);
        text_size = (TextView) rootView.findViewById(R.id.my_exit_0017);
    }

    private void initData() {
        view_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().popupBack();
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().exitLogin();
            }
        });

        view_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCleaning is set before the task starts and cleared only in onPostExecute, so
                // taps during a clean show a toast instead of starting a second task.
                if (!isCleaning) {
                    isCleaning = true;
                    DebugLog.d(TAG, "启动清理任务");
                    CleanAts cleanAts = new CleanAts();
                    cleanAts.execute("");
                } else {
                    DebugLog.d(TAG, "检索任务启动中");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "正在清理，请稍等", Toast.LENGTH_SHORT).show();
                }
            }
        });

        view_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the about page as a web view under the configured base URL, with the given
                // label as its title.
                MainPersenter.getInstance().exitFragmentWebClick("关于我们", ConfigFactory.newInstance().getBaseUrl() + "/html/aboutUs.html");
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().exitFragment, false);
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());
            // The size is measured again on every show, so it reflects any cache growth since the
            // last visit.
            File file = Glide.getPhotoCacheDir(MainApplication.getInstance().getApplicationContext());
            String size = FileSizeUtil.getAutoFileOrFilesSize(file.getPath());
            text_size.setText(size);
        }
    }


    /**
     * doInBackground clears Glide's disk cache off the main thread, as Glide requires for
     * clearDiskCache. onPostExecute then runs on the main thread, where the flag and the label can
     * be updated.
     */
    public class CleanAts extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            Glide.get(MainApplication.getInstance().getApplicationContext()).clearDiskCache();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            isCleaning = false;
            // The label is set to a fixed value rather than measured again after clearing.
            text_size.setText("0.00KB");
            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "缓存清理成功", Toast.LENGTH_SHORT).show();
        }

    }


}
