/*
 * Hosts the guide flow. The activity tints the status bar, sets its layout, and then creates a
 * GuidesPresenter and asks it to inflate the first fragment. Fragments reach that presenter
 * through getPresenter, and onDestroy releases it. Pressing back ends the whole process instead of
 * returning to an earlier screen.
 */
package com.calnovan.client.business.index.view;

import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.calnovan.client.R;
import com.calnovan.client.business.index.presenter.GuidesPresenter;
import com.calnovan.client.business.index.presenter.IGuidesPresenter;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.PermissionManager;
import com.calnovan.client.framework.util.SystemBarTintManager;

/**
 * @category 引导页Activity
 *
 */
public class GuidesActivity extends AppCompatActivity implements IGuidesVIew {

    private final static String TAG = "ehome" + GuidesActivity.class.getName();

    private final static int requestCode_READ_PHONE_STATE = 101;

    public IGuidesPresenter guidesPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d(TAG, "onCreate....");
        // The tint is applied before setContentView and takes effect only on API 19.
        setStateBarColor(R.color.right_yellow_ff);
        setContentView(R.layout.activity_guides);
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so it repeats when the user returns from another screen.
        PermissionManager permissionManager = new PermissionManager(null,  this);

       //缺少权限时除零抛出异常
       if(!permissionManager.hasAllPermission()){
           int i = 5/0;
       }

    }

    /**
     * @category 设置状态栏颜色, 仅在API 19上生效
     */
    public void setStateBarColor(final int colorResid) {
        if (Build.VERSION.SDK_INT == 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintResource(colorResid);
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void init() {
        // The presenter receives this activity and must exist before inflaterDefaultFragment runs,
        // because the fragments then reach it through getPresenter.
        guidesPresenter = new GuidesPresenter(this);
        guidesPresenter.inflaterDefaultFragment();
    }

    private void setShowFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (guidesPresenter != null) {
            guidesPresenter.onDestroy();
        }
        guidesPresenter = null;
    }

    @Override
    public IGuidesPresenter getPresenter() {
        // Once onDestroy has cleared the field, each call builds a fresh, separate GuidesPresenter
        // instead of returning null.
        return guidesPresenter == null ? new GuidesPresenter(this) : guidesPresenter;
    }

    @Override
    public void onBackPressed() {
        // Killing the process and then calling System.exit skips the normal finish path, so no
        // earlier activity or back stack entry is shown.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
