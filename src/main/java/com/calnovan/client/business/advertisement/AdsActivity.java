/*
 * Shows a cover screen before moving on. If a cover URL is stored in preferences and the file at
 * SplashActivity.getCoverPath() exists, that file is drawn into ads_image. It then hides the
 * action bar and schedules a task that, after 3000 ms, opens GuidesActivity on first entry or
 * MainActivity otherwise, then finishes this activity. A tap skips the wait and goes straight to
 * MainActivity. Back must be pressed twice within 2000 ms to exit through InitActivity.exitApp.
 */
package com.calnovan.client.business.advertisement;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.business.index.view.GuidesActivity;
import com.calnovan.client.business.init.InitActivity;
import com.calnovan.client.business.index.view.SplashActivity;

import java.io.File;

import unnamed.AppUtils;
import unnamed.PrefsUtil;
import unnamed.ViewFinder;

public class AdsActivity extends FragmentActivity {

    private static final String TAG = AdsActivity.class.getSimpleName();

    private ViewFinder coverLoader;

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always only warn.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        coverLoader = new ViewFinder(this);

        showCoverThenNavigate();
        init();
    }

    private void showCoverThenNavigate() {
        // 读取缓存的封面Url
        String coverUrl = PrefsUtil.getString("CoverUrl",
                                              "CoverUrl",
                                              null);
        final File coverFile = new File(SplashActivity.getCoverPath());
        // With no stored URL or no file on disk, ads_image is left as the layout set it.
        if (!TextUtils.isEmpty(coverUrl) && coverFile != null && coverFile.exists()) {
            // 展示封面
            coverLoader.find(R.id.ads_image).image(coverFile, 0);
        }

        // 隐藏ActionBar，延迟跳转
        ActionBar actionBar = getActionBar();
        actionBar.hide();
        // Fires after 3000 ms unless a tap or an exit has already finished this activity.
        AppUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Intent intent;
                // A missing value counts as first entry, so GuidesActivity is chosen.
                boolean isFirst = PrefsUtil.getBoolean("isFristEnter",
                                                       "CoverUrl",
                                                       true);
                if (isFirst) {
                    intent = new Intent(AdsActivity.this, GuidesActivity.class);
                } else {
                    intent = new Intent(AdsActivity.this, MainActivity.class);
                }

                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    private void init() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift reacts, so one tap starts MainActivity once; the first-entry flag
        // is not read on this path.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent intent = new Intent(AdsActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Example: presses at t=10000 and t=11500 differ by 1500, so the second exits; if the
        // second came at t=13000 the gap of 3000 would only show the toast again and reset the
        // timer.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "\ufffd\u0670\ufffd\u04bb\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd\ufffd!", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            InitActivity.exitApp(this);
        }
    }
}
