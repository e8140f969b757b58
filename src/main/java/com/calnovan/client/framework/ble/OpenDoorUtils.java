/*
 * Drives the smart lock library through one door-open cycle. open starts a scan, and the scan
 * callback picks a lock whose stored key and signal strength qualify, connects to it and stops
 * scanning. The service-found callback then sends the open command with the derived password, and
 * the open/close callback disconnects, tells the listener and uploads an open log. The static
 * state flag blocks further connections from connect until service discovery, and a handler resets
 * it 10 seconds after each scan result in case discovery never reports. Keys come from JSON saved
 * under device_info and are turned into an 8-character password by PasswordUtils.
 */
package com.calnovan.client.framework.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.guard.GuardRequest;
import com.calnovan.client.business.main.bean.GetAuthorization;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.SharedUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

/*
 *1。调用open方法进行蓝牙扫描，开门。
 */
public class OpenDoorUtils {
    private static final String TAG = "OpenDoorUtils";
    private static OpenDoorUtils openDoorUtils;
    private BlueLockPub blueLockPub;
    private Context context;
    /**
     * Holds the password of the lock being connected. It is set before connecting, read when
     * services are found, and cleared after a successful open.
     */
    private static String password;
    /**
     * state is set to false after connecting, and servicefoundCallBack or the handler's delayed
     * message sets it back to true.
     */
    private static boolean state = true;//是否允许连接扫描到的门锁
    private OpenDoorListener listener;
    /**
     * "1" marks a successful open and "2" anything else. open resets it to "2", and
     * opendoorStateNotice uploads whichever value is current.
     */
    private String openState = "2";
    //扫描到门锁的计数
    private static int deviceCount = 0;

    /**
     * Lock chosen by the latest qualifying scan result. Connect, open, disconnect and the log
     * upload all act on it.
     */
    public LEDevice device;

    /**
     * Minimum signal strength for the lock being checked. getPassword loads it from the matching
     * key, and it is reset to 0 after each comparison.
     */
    private static int mRssi;

    /**
     * Messages carry no data, and any delivery just allows connecting again. The no-argument
     * Handler binds to the looper of the thread that creates this object.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            state = true;
        }
    };

    /**
     * If the lock library classes are missing, the NoClassDefFoundError is logged and blueLockPub
     * stays null, which turns open into a no-op.
     */
    private OpenDoorUtils(Context context) {
        this.context = context;
        try {
            blueLockPub = BlueLockPub.bleLockInit(context);
            blueLockPub.setResultCallBack(new GuardBlueLockPubCallBack() {

                @Override
                public void scanDeviceCallBack(LEDevice ledevice,
                                               int battery, int rssi) {
                    if (ledevice != null) {
                        // Results of other device types are ignored but still schedule the state
                        // reset below.
                        if ("05".equals(ledevice.getDeviceType())) {// 只匹配门锁
                            DebugLog.i(TAG, ledevice.getDeviceAddr());
                            if (state) {
                                // getPassword must run before the comparison, because it is what
                                // loads mRssi for this lock.
                                String psw = getPassword(ledevice);
                                DebugLog.i(TAG, "i1:" + rssi + "   mRssi:" + mRssi);
                                // Example: a key with signal intensity -70 rejects a reading of
                                // -80 and accepts -60. With no matching key, mRssi stays 0, so any
                                // reading below 0 is rejected here.
                                if (rssi < mRssi) {
                                    mRssi = 0;
                                    return;
                                }
                                mRssi = 0;
                                // The count is taken before the password check, so a qualifying
                                // lock without a usable key still suppresses the not-found toast.
                                deviceCount = deviceCount + 1;
                                if (TextUtils.isEmpty(psw)) {
                                    return;
                                }
                                password = psw;
                                //----每次连接设备前都要更新全局变量的device------------------------------
                                device = ledevice;
                                DebugLog.i(TAG, device.getDeviceAddr());
                                blueLockPub.connectDevice(device);
                                //----------连接之后更改状态-------------
                                state = false;
                                // Scanning stops so no other lock is picked while this connection
                                // is set up.
                                blueLockPub.stopScanDevice();
                            }
                        }
                    }
                    // This runs for every scan result, so each result queues another reset 10
                    // seconds later. state then becomes true even if no service is found.
                    handler.sendEmptyMessageDelayed(0, 10000);
                }

                @Override
                public void scanDeviceEndCallBack(int resultCode) {
                    // A zero count means no lock passed the signal check during this scan. The
                    // toast then depends on whether the "_t" entry still holds its "no" default.
                    // The count is cleared only in the else branch.
                    if (deviceCount == 0) {
                        String log_tag = (String) SharedUtils.get(MainApplication.getInstance(), "_t", "no");
                        if ("no".equals(log_tag)) {
                            CustomToast.makeText(context, "登录后才能使用智能门禁开门，赶快登录吧！！！", 
                            		0L).show();
                        } else {
                            CustomToast.makeText(context, "没找到门，请离门禁近一些",
                            		0L).show();
                        }
                    } else {
                        deviceCount = 0;
                    }
                }

                @Override
                public void connectDeviceCallBack(int resultCode, int ext0) {
                    DebugLog.i(TAG, "连接成功");
                }

                @Override
                public void disconnectDeviceCallBack(int resultCode, int ext0) {
                    DebugLog.i(TAG, "断开连接");
                    // Any scan still running is stopped before the result is passed to the
                    // listener.
                    blueLockPub.stopScanDevice();
                    if (listener != null) {
                        listener.disConnect(resultCode, ext0);
                    }
                }

                @Override
                public void servicefoundCallBack(int resultCode, int deviceStatus) {
                    // 找到服务后即刻恢复状态
                    state = true;
                    // state was reset just above whatever the result, so a failed discovery still
                    // allows the next connection.
                    if (resultCode == 0) {
                        if (deviceStatus == 1) {
                            DebugLog.i(TAG, "找到设备");

                            if (device != null) {
                                String deviceId = device.getDeviceId();

                                // The open command is sent only when a password was derived, the
                                // lock reports a non-empty id and checkIfDeviceOnLine confirms a
                                // GATT connection.
                                if (!TextUtils.isEmpty(password) && !deviceId.isEmpty()) {
                                    if (checkIfDeviceOnLine()) {
                                        DebugLog.i(TAG + "ledevice_open",
                                                device.getDeviceAddr());
                                        blueLockPub.openDevice(device, deviceId,
                                                password);
                                    }
                                }
                            }
                        }
                    }
                }


                @Override
                public void openCloseDeviceCallBack(int resultCode, int battery) {
                    // Code 0 is success, 11 stays silent and 4 shows a wrong-door toast. Other
                    // codes reach only the listener and the log.
                    if (resultCode == 0) {
                        DebugLog.i(TAG, "开门成功");
                        showToast("开门成功");
                        // Clearing the password stops a later service-found event from resending
                        // it without a new scan.
                        password = "";
                        openState = "1";
                    } else if (11 == resultCode) {
                        // 此结果不提示
                    } else if (resultCode == 4) {
                        CustomToast.makeText(context, "大哥，找错门了吧",
                        		0L).show();
                    }
                    // The lock is disconnected after every result, success or not, before the
                    // listener is notified and the log is sent.
                    if (device != null)
                        blueLockPub.disconnectDevice(device);
                    if (listener != null) {
                        listener.openCloseDevice(resultCode, battery);
                    }
                    opendoorStateNotice();
                }

            });
        } catch (NoClassDefFoundError e) {
            DebugLog.i(TAG, e.toString());
        }

    }

    public static OpenDoorUtils getInstance(Context context) {
        if (openDoorUtils == null) {
            synchronized (OpenDoorUtils.class) {
                if (openDoorUtils == null) {
                    openDoorUtils = new OpenDoorUtils(context);
                }
            }
        }
        return openDoorUtils;
    }

    public OpenDoorListener getListener() {
        return listener;
    }

    public void setListener(OpenDoorListener listener) {
        this.listener = listener;
    }

    /**
     * 开门
     */
    public void open() {
        DebugLog.i(TAG, "open");
        // Resets the log value so only a success in this cycle reports "1". The scan then starts
        // with the argument 2000, and its results arrive in scanDeviceCallBack.
        openState = "2";

        if (blueLockPub != null) {
            blueLockPub.scanDevice(2000);
        }
    }
    /**
     * 获取密码
     *
     * @return password
     */
    public String getPassword(LEDevice device) {
        // Finds the stored key whose device id equals the lock's id, hex-encodes it with
        // str2HexStr and keeps eight of its characters with resultStr. As a side effect it stores
        // the key's signal intensity in mRssi. It returns an empty string when nothing is stored,
        // parsing yields null or no key matches.
        String exchangPsw = "";
        String ledDeviceId = device.getDeviceId();
        String info = (String) SharedUtils.get(context, "device_info", "");
        GetAuthorization.DataEntity dataEntity = GsonUtil.fromGson(info,
                GetAuthorization.DataEntity.class);
        if (dataEntity != null) {
            ArrayList<GetAuthorization.DataEntity.Key> keys = dataEntity.getKeys();
            for (GetAuthorization.DataEntity.Key key1 : keys) {
                String deviceId = key1.getDeviceId();
                if (ledDeviceId.equals(deviceId)) {
                    String keyPsw = key1.getKey();
                    String decStr = PasswordUtils.str2HexStr(keyPsw);
                    exchangPsw = PasswordUtils.resultStr(decStr);
                    mRssi = key1.getSignalIntensity();
                    // The first matching key wins.
                    break;
                }
            }
        }
        return exchangPsw;
    }


    private boolean checkIfDeviceOnLine() {
        // The result is true only when the library reports STATE_CONNECTED; every other status
        // yields false.
        boolean isOnLine = false;

        if (device == null) {
            Toast.makeText(context, "先连接蓝牙", Toast.LENGTH_SHORT).show();
        } else if (BluetoothGatt.STATE_CONNECTED == blueLockPub
                .getDeviceStatus(device)) {
            isOnLine = true;
        } else if (blueLockPub.getDeviceStatus(device) == BluetoothGatt.STATE_DISCONNECTED) {
            isOnLine = false;
        } else {
            isOnLine = false;
        }

        return isOnLine;
    }

    private void showToast(final String toastTxt) {
        if (null != context) {
            Toast.makeText(context, toastTxt, Toast.LENGTH_SHORT).show();
        }
    }

    private void opendoorStateNotice() {
        // Uploads only when a lock was chosen, and both the server response and a failure are
        // ignored.
        if (device != null && !TextUtils.isEmpty(openState)) {
            GuardRequest.openDoorLog(device.getDeviceId(), openState, new UserCallback() {
                @Override
                public void onSuccess(Call call, Object result) {
                }

                @Override
                public void onFail(Call call, IOException exception) {
                }
            });
        }
    }

    /**
     * Receives the raw result codes after OpenDoorUtils has handled them; register it through
     * setListener.
     */
    public interface OpenDoorListener {
        void openCloseDevice(int resultCode, int battery);

        void disConnect(int resultCode, int extinf);
    }

}
