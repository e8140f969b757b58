/*
 * Detects a shake from accelerometer readings and calls the registered OnShakeListener. start
 * registers this object with the sensor manager. A reading less than 90 ms after the last handled
 * one is ignored; otherwise the change since the previous reading is scaled into a speed, and a
 * speed of at least 4000 fires onShake. After that, the static isCanSahke flag blocks further
 * shakes until the handler clears it 1 second later. setOnShakeListener must be called before a
 * qualifying reading arrives.
 */
package com.calnovan.client.framework.ble;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.calnovan.client.framework.util.DebugLog;

/*
 * 摇一摇监听
 */
public class ShakeListener implements SensorEventListener {
    private static final String TAG = ShakeListener.class.getSimpleName();

    /**
     * 上下文
     */
    private Context mContext;


    // 速度阈值
    private static final int SPEED_SHRESHOLD = 4000;
    // 两次检测的时间间隔
    private static final int UPTATE_INTERVAL_TIME = 90;
    // 传感器
    private SensorManager sensorManager;
    // 重力感应器
    private Sensor sensor;
    // 手机上一个位置时重力感应坐标
    private float lastX;
    private float lastY;
    private float lastZ;
    // 上次检测时间
    private long lastUpdateTime;

    // 是否可以摇一摇
    private static boolean isCanSahke = true;

    private static final int SHAKE_INTERVAL_TIME = 1000;

    /**
     * Allows shaking again, and removeMessages drops any other pending release.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isCanSahke = true;
            handler.removeMessages(0);
        }
    };

    public ShakeListener(Context context) {
        mContext = context;
    }

    // 开始
    public void start() {
        // 获得传感器管理器
        sensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // 获得重力传感器
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // 注册
        if (sensor != null && sensorManager != null) {
            // With no accelerometer, registration is skipped and no readings ever arrive.
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
        DebugLog.i(TAG, "start");
    }

    // 停止检测
    public void stop() {
        // Relies on start having set sensorManager.
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // 现在检测时间
        long currentUpdateTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // 判断是否达到了检测时间间隔
        if (timeInterval < UPTATE_INTERVAL_TIME) return;
        // 现在的时间变成last时间
        lastUpdateTime = currentUpdateTime;

        // 获得x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 获得x,y,z的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        // 将现在的坐标变成last坐标
        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: a change of length 40 over 100 ms gives 40 / 100 × 10000 = 4000, exactly the
        // threshold. On the first reading lastUpdateTime is 0, so the interval is the whole clock
        // value. The speed is then near 0, which keeps the jump from the zeroed last coordinates
        // from firing.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;
        // 达到速度阀值，发出提示
        if (speed >= SPEED_SHRESHOLD && isCanSahke) {
            onShakeListener.onShake();
            isCanSahke = false;
            // Readings in the next second are ignored however fast they are, until the delayed
            // message sets the flag back.
            handler.sendEmptyMessageDelayed(0, SHAKE_INTERVAL_TIME);
        }
    }

    private OnShakeListener onShakeListener;

    public interface OnShakeListener {
        public void onShake();
    }

}
