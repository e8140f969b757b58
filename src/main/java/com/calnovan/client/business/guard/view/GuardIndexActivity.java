/*
 * Door-opening screen. Tapping the door image starts a rotating animation, restarts the Bluetooth
 * helper and asks OpenDoorUtils to open, and the listener registered in startOpenDoorUtils reports
 * back. A report with rssi 0 stops the animation, shows the open-door image and plays a sound; a
 * disconnect restores the closed-door image. Both helpers are fetched with getInstance, and
 * onCreate starts them once before any tap. The other links open the attestation list, the
 * authorization list, or a help page in the in-app browser.
 */
package com.calnovan.client.business.guard.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.main.bean.GetAuthorization;
import com.calnovan.client.common.global.BrowserConstants;
import com.calnovan.client.framework.ble.BleUtils;
import com.calnovan.client.framework.ble.MediaPlayerUtils;
import com.calnovan.client.framework.ble.OpenDoorUtils;
import com.calnovan.client.framework.browser.Browser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 智能门禁开门界面
 */

public class GuardIndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which callers pass the parcelable key list that initData reads.
     */
    public static final String INTENT_TAG = "keys";
    private ArrayList<GetAuthorization.DataEntity.Key> keys;
    private ImageView openDoorImageView;
    private ImageView doorImageView;
    private Animation operatingAnim;
    private OpenDoorUtils openDoorUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guard_index);
        getContentView().showHeadView();
        getContentView().setTitle("开门");
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        initView();
        initData();
        startBluUtils();
        startOpenDoorUtils();
    }

    private void startOpenDoorUtils() {
        openDoorUtils = OpenDoorUtils.getInstance(this);
        openDoorUtils.setListener(new OpenDoorUtils.OpenDoorListener() {
            @Override
            public void openCloseDevice(int rssi, int batteryLevel) {
                // Only rssi 0 counts as the door opening here; other values leave the animation
                // spinning and the image unchanged.
                if (rssi == 0) {
                    if (openDoorImageView != null) {
                        openDoorImageView.clearAnimation();
                    }
                    doorImageView.setImageResource(R.drawable.img_open_door_success);
                    // prepare, then start. If the player is not in a state that allows prepare,
                    // the IllegalStateException is only logged and no sound plays; an IOException
                    // is likewise only logged.
                    MediaPlayer mp = MediaPlayerUtils.getInstance(GuardIndexActivity.this).getMediaPlayer();
                    try {
                        mp.prepare();
                        mp.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void disConnect(int rssi, int batteryLevel) {
                // Returns the image to the closed door, so the next attempt starts from the same
                // picture.
                doorImageView.setImageResource(R.drawable.img_door);
            }
        });
    }

    private void startBluUtils() {
        BleUtils bleUtils = BleUtils.getInstance(this);
        if (bleUtils != null) {
            // Calling init, stop and start in this order restarts the helper from a known state;
            // the same sequence runs again on each open tap. A null instance skips it.
            bleUtils.init();
            bleUtils.stop();
            bleUtils.start();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getParcelableArrayListExtra gives null when the extra is absent, so keys may stay
            // null.
            keys = intent.getParcelableArrayListExtra(INTENT_TAG);
        }
    }

    private void initView() {
        findViewById(R.id.tv_my_attestation).setOnClickListener(this);
        findViewById(R.id.tv_authorization).setOnClickListener(this);
        findViewById(R.id.tv_open_door).setOnClickListener(this);
        doorImageView = (ImageView) findViewById(R.id.iv_door);
        openDoorImageView = (ImageView) findViewById(R.id.iv_open_door);
        openDoorImageView.setOnClickListener(this);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.open_door_rotate);
        // A linear interpolator keeps the rotation at a constant speed.
        operatingAnim.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_attestation:
                Intent intent = new Intent(this, MyAttestationListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_authorization:
                Intent intent1 = new Intent(this, AuthorizationActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_open_door:
                Browser.startBrowserActivity(this, "开门帮助", BrowserConstants.openDoor);
                break;
            case R.id.iv_open_door:
                // API level 18 is where Android's Bluetooth Low Energy API begins, so older phones
                // get a warning dialog instead of an open attempt.
                if (Build.VERSION.SDK_INT < 18) {
                    SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitle("智能门禁不可用");
                    dialog.setContentText("您的手机系统版本过低，暂不支持智能门禁")
                            .setConfirmText("关闭")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // Starts the spin only if none is running, so repeated taps don't restart it;
                    // only a successful open report clears it.
                    if (operatingAnim != null && openDoorImageView.getAnimation() == null) {
                        openDoorImageView.startAnimation(operatingAnim);
                    }
                    startBluUtils();
                    doorImageView.setImageResource(R.drawable.img_door);
                    // Registers the listener again if no helper was obtained yet, so open()
                    // follows a fresh attempt to get it.
                    if (openDoorUtils == null) {
                        startOpenDoorUtils();
                    }
                    openDoorUtils.open();
                }
                break;
        }
    }
}
