/*
 * Runs a bound Android service that owns one BLE GATT connection to a board. Callers bind, call
 * initialize, then connect with an address, and use sendCommand to write hex-encoded frames. GATT
 * events arrive in BoardGattCallback, which updates connectionState, calls setupCharacteristics to
 * find the characteristic used for writing and notifications, and posts received frames to
 * resultHandler; handleResult turns those results into broadcasts. Outgoing frames are not written
 * at once but posted to commandHandler with delays, so writes are spaced out in time. Commands
 * issued before the characteristic is found wait in pendingCommands, and flushPendingCommands
 * releases them once setup succeeds.
 */
package com.dh.bluelock.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dh.bluelock.object.PartialFrame;
import com.dh.bluelock.util.BoardConstants;
import com.dh.bluelock.util.CipherUtil;
import com.dh.bluelock.util.FrameUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙连接服务，负责Android端和Board端的蓝牙连接、命令传递。
 *
 */
public class BluetoothBoardService extends Service {
    final static String TAG = BluetoothBoardService.class
            .getSimpleName();

    /**
     * Both characteristicTx and characteristicRx are fetched with this one UUID from the same
     * service, so outgoing writes and incoming notifications use the same characteristic.
     */
    public final static UUID CHARACTERISTIC_UUID = UUID.fromString(BoardConstants.CHARACTERISTIC_UUID_STRING);
    public final static UUID HEART_RATE_UUID = UUID.fromString(BoardConstants.HEART_RATE_UUID_STRING);

    //连接状态
    static final int STATE_DISCONNECTED = 0;
    static final int STATE_CONNECTING = 1;
    /**
     * These values equal BluetoothProfile's STATE_DISCONNECTED, STATE_CONNECTING and
     * STATE_CONNECTED (0, 1, 2), which is why BoardGattCallback can store the platform's newState
     * straight into connectionState and compare it with these constants.
     */
    static final int STATE_CONNECTED = 2;

    //传递给resultHandler的数据类型
    static final int DATA_TYPE_DEVICE_STATUS = 1;
    /**
     * Message codes that handleResult switches on; each code picks the broadcast action that is
     * sent.
     */
    static final int DATA_TYPE_COMMAND_CONTENT = 3;
    static final int DATA_TYPE_SERIVCE_ACTION = 4;

    //commandHandler的消息类型
    static final int SEND_CMD = 5;
    /**
     * Codes handled by BoardHandler: SEND_CMD carries one hex chunk to write, and
     * RETRY_DISCOVER_SERVERS re-runs service discovery every 2 s while a characteristic is still
     * missing.
     */
    static final int RETRY_DISCOVER_SERVERS = 12;

    /**
     * Fetched lazily by initialize and kept for later calls.
     */
    private BluetoothManager bluetoothManager;

    //当前的BluetoothAdapter
    BluetoothAdapter bluetoothAdapter;

    //当前连接的BluetoothGatt
    BluetoothGatt bluetoothGatt;

    //数据上传时使用的BluetoothGattCharacteristic
    BluetoothGattCharacteristic characteristicTx;

    //数据接受时使用BluetoothGattCharacteristic
    BluetoothGattCharacteristic characteristicRx;

    //当前的连接设备Addr
    String deviceAddress;

    //重连次数
    int reconnectCount = 0;

    //当前的设备连接状态 (0未连接 1正在连接 2连接成功)
    int connectionState = STATE_DISCONNECTED;

    //异常断开后的最大重连次数
    private final int maxRetries = 3;

    //当前连接的开始时间
    long connectStartTime;

    //Handler, 异步发送命令
    Handler commandHandler;

    //Handler, 异步传递结果到activity以及其他组件
    Handler resultHandler;

    //特征值未就绪时暂存的指令
    private List pendingCommands;

    /**
     * One callback instance is passed to every connectGatt call, so all GATT events for this
     * service reach the same BoardGattCallback, which reads and writes this service's
     * package-private fields directly.
     */
    private final BluetoothGattCallback gattCallback = new BoardGattCallback(this);

    /**
     * Returned from onBind; it is built with a reference to this service, so bound clients reach
     * the service through it.
     */
    private final IBinder binder = new BoardBinder(this);

    //分包数据暂存
    PartialFrame frameBuffer;

    /**
     * 给组件或Activity发送广播。
     *
     * @param action      广播的action
     * @param dataType    数据的类型
     * @param broadString 附带的字符串
     */
    private void broadcast(final String action, final String dataType, final String broadString) {
        // Every broadcast carries the same two extras, dataType and dataArg1; receivers tell the
        // messages apart by the action string.
        Intent intent = new Intent(action);
        intent.putExtra("dataType", dataType);
        intent.putExtra("dataArg1", broadString);
        sendBroadcast(intent);
    }


    /**
     * Gatt客户端连接后获取对应的Service和Characteristic，用于命令的上传和接受
     */
    final void setupCharacteristics() {
        // Returns at once when both characteristics are known, so the repeated calls from the GATT
        // callbacks do nothing after setup has succeeded.
        if (characteristicTx != null && characteristicRx != null) return;
        List<BluetoothGattService> services = (bluetoothGatt == null) ? null : bluetoothGatt.getServices();
        for (BluetoothGattService service : services) {
            String uuid = service.getUuid().toString();
            String serviceName = BoardConstants.lookup(uuid, "unknown service");
            // Only a service whose looked-up name equals this expected serial service name is
            // used, and the break at the end of the loop body stops the loop after the first such
            // service.
            if (!serviceName.equals("HM 10 Serial")) {
                continue;
            }
            //正确的serivce，然后获取对应的characteristic
            characteristicTx = service.getCharacteristic(CHARACTERISTIC_UUID);
            characteristicRx = service.getCharacteristic(CHARACTERISTIC_UUID);

            // The service was found but the characteristic is missing. removeMessages runs first
            // so that repeated calls keep only one retry timer queued. Discovery then runs again
            // at once, and listeners get serviceAction "0" after 200 ms.
            if ((characteristicTx == null || characteristicRx == null) && bluetoothGatt != null) {
                // discover servers expired in 2s.
                commandHandler.removeMessages(RETRY_DISCOVER_SERVERS);
                commandHandler.sendEmptyMessageDelayed(RETRY_DISCOVER_SERVERS, 2 * 1000);
                bluetoothGatt.discoverServices();
                Message message = new Message();
                message.what = DATA_TYPE_SERIVCE_ACTION;
                message.obj = "0";
                resultHandler.sendMessageDelayed(message, 200);
                return;
            }

            // Rx is found: turn on local notifications, then write ENABLE_NOTIFICATION_VALUE to
            // the client configuration descriptor so the board starts sending notifications.
            if (characteristicRx != null) {
                String msg = "discover spent time: " + (System.currentTimeMillis() - connectStartTime);
                FrameUtil.doNothing();
                BluetoothGattCharacteristic characteristic = characteristicRx;
                if (bluetoothAdapter != null && bluetoothGatt != null) {
                    bluetoothGatt.setCharacteristicNotification(characteristic, true);
                    // 打开通知描述符
                    if (HEART_RATE_UUID.equals(characteristic.getUuid())) {
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                                UUID.fromString(BoardConstants.CLIENT_CHARACTERISTIC_CONFIG));
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        bluetoothGatt.writeDescriptor(descriptor);
                    }
                    if (CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                                UUID.fromString(BoardConstants.CLIENT_CHARACTERISTIC_CONFIG));
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        bluetoothGatt.writeDescriptor(descriptor);
                    }
                }

                // Queued commands can go out only now, because the SEND_CMD handling in
                // BoardHandler needs characteristicTx to be set.
                flushPendingCommands();
            }

            // Writes are sent without asking for a write response. The serviceAction "1" posted
            // 200 ms later tells listeners that the characteristic is ready.
            characteristicTx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            Message message = new Message();
            message.what = DATA_TYPE_SERIVCE_ACTION;
            message.obj = "1";
            resultHandler.sendMessageDelayed(message, 200);

            FrameUtil.doNothing();
            break;
        }
        // Reached when no service name matched, including when discovery has returned no services
        // yet. This is the same retry as above, but without the "0" notice.
        if ((characteristicTx == null || characteristicRx == null) && bluetoothGatt != null) {
            commandHandler.removeMessages(RETRY_DISCOVER_SERVERS);
            commandHandler.sendEmptyMessageDelayed(RETRY_DISCOVER_SERVERS, 2 * 1000);
            bluetoothGatt.discoverServices();
        }
    }

    /**
     * refresh pending Commands if exists.
     */
    private void flushPendingCommands() {
        //刷新未发送的指令
        int curPosition = 1;
        // Each entry takes the next 200 ms slot, and an entry over 40 hex characters (20 bytes)
        // takes two slots. Example: pending A (30 chars), B (60 chars), C gives A at 200 ms, the
        // first 40 chars of B at 400 ms, its last 20 chars at 600 ms, and C at 800 ms.
        for (int i = 0; i < pendingCommands.size(); i++) {
            String pendingCommand = (String) pendingCommands.get(i);
            if (pendingCommand.length() <= 40) {
                Message message = commandHandler.obtainMessage(SEND_CMD);
                message.obj = pendingCommand;
                commandHandler.sendMessageDelayed(message, curPosition * 200);//每200ms发送一次指令
            } else {
                //大于20字节的指令要分包发送
                String first = pendingCommand.substring(0, 40);
                // Everything after the first 40 characters goes out as one second chunk.
                String second = pendingCommand.substring(40, pendingCommand.length());
                Message message = commandHandler.obtainMessage(SEND_CMD);
                message.obj = first;
                commandHandler.sendMessageDelayed(message, curPosition * 200);
                message = commandHandler.obtainMessage(SEND_CMD);
                message.obj = second;
                // The second half takes the next 200 ms slot, and later entries move back by one
                // slot.
                curPosition++;
                commandHandler.sendMessageDelayed(message, curPosition * 200);
            }

            curPosition++;
        }
        // Cleared after scheduling, because the messages already sit in commandHandler; each
        // queued command is therefore scheduled only once.
        pendingCommands.clear();
    }


    /**
     * 处理接收的数据传递到Activity中
     *
     * @param dataType    数据类型
     * @param broadString 字符串
     */
    public final void handleResult(int dataType, String broadString) {
        switch (dataType) {
            case DATA_TYPE_DEVICE_STATUS:
                // The text is the connection state number that onConnectionStateChange posts; a
                // non-numeric string would throw NumberFormatException here.
                int statusCode = Integer.parseInt(broadString);
                String msg = "" + statusCode;
                broadcast("connDevice", null, msg);
                Log.e(TAG, "=========== DATA_TYPE_DEVICE_STATUS " + broadString);
                break;
            case DATA_TYPE_COMMAND_CONTENT:
                // The command code parsed from the frame text becomes the dataType extra, and the
                // full text stays in dataArg1.
                String command = FrameUtil.getCommand(broadString);
                broadcast("dataArrive", command, broadString);
                break;
            case DATA_TYPE_SERIVCE_ACTION:
                // Carries the "0" or "1" from setupCharacteristics: the characteristic is still
                // missing, or it is ready.
                broadcast("serviceAction", null, broadString);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化当前的BluetoothAdapter
     *
     * @return 是否成功
     */
    public final boolean initialize() {
        // The manager is fetched once and reused. The method returns false when there is no
        // Bluetooth system service or no adapter.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        // A disabled adapter still returns true, because the service only asks the system to show
        // the enable prompt. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
        // non-activity context.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new
                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(enableBtIntent);
        }
        return true;
    }

    /**
     * 连接给定地址的设备
     *
     * @param address 目标地址
     * @return 连接是否成功
     */
    public final boolean connect(final String address) {
        // Pending commands are dropped on every call, including calls that then return false, so
        // commands queued for an earlier link never reach the new one.
        pendingCommands.clear();
        String oldAddr = deviceAddress;
        String msg = "*********connect new Addr: " + address + " oldAddr: " + oldAddr;
        FrameUtil.doNothing();

        if (bluetoothAdapter == null || address == null) {
            return false;
        }

        // Same address with a live GATT object: that client is reused through gatt.connect()
        // instead of creating a new one.
        if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            if (bluetoothGatt.connect()) {
                // Previously connected device.  Try to reconnect.
                connectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }

        // Any old client is closed before another is created, so only one GATT object is held.
        // autoConnect false asks for a direct connection attempt.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        // True means only that the attempt started; the outcome arrives later in
        // onConnectionStateChange, which overwrites connectionState.
        deviceAddress = address;
        connectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * 切断当前的连接
     */
    public final void disconnect() {
        String msg = "*********disconnect addr: " + deviceAddress;
        FrameUtil.doNothing();
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        FrameUtil.doNothing();
        // This call is asynchronous. The resulting disconnect event in BoardGattCallback clears
        // the characteristics and calls close, unless that event reports status 62 or 133 while
        // reconnects remain.
        bluetoothGatt.disconnect();
    }


    /**
     * 发送命令
     *
     * @param command 发送的命令
     */
    public final void sendCommand(final String command) {
        String msg = "send org cmd: " + command;
        FrameUtil.doNothing();
        // When not connected, this starts a connection to the last address and drops the command;
        // it is neither queued nor retried. With a null deviceAddress, connect returns false.
        if (connectionState != STATE_CONNECTED) {
            connect(deviceAddress);
            return;
        }

        // Three fallbacks run in turn: look up the characteristics, rediscover services, and
        // finally queue the raw command. flushPendingCommands later sends that queued command
        // without the re-framing below.
        if (characteristicTx == null) {
            setupCharacteristics();
        }

        if (characteristicTx == null) {
            bluetoothGatt.discoverServices();
        }

        if (characteristicTx == null) {
            pendingCommands.add(command);
            return;
        }

        // Re-framing: the first 6 hex chars are the header and the rest is the payload, which goes
        // through CipherUtil.decrypt. Its last byte (2 chars) is replaced by FrameUtil.checksum
        // over the new length text plus the rest of the payload. The length text replaces header
        // chars 4–5. For example, a payload that decrypts to 10 chars passes a byte count of 5 to
        // toPaddedHex with width 2.
        String header = command.substring(0, 6);
        String data = command.substring(6, command.length());
        data = CipherUtil.decrypt(data);
        String dataLengthHex = FrameUtil.toPaddedHex(data.length() / 2, 2);
        String newFrame = header.substring(0, 4) + dataLengthHex;
        String checksum = dataLengthHex + data.substring(0, data.length() - 2);
        checksum = FrameUtil.checksum(checksum);
        newFrame += (data.substring(0, data.length() - 2) + checksum);
        // The rebuilt frame is split again: the 6-char header stays as it is, and only the rest is
        // encrypted and turned back into hex.
        header = newFrame.substring(0, 6);
        data = newFrame.substring(6, newFrame.length());
        data = FrameUtil.bytesToHex(CipherUtil.encrypt(data));
        newFrame = header + data;

        // Frames up to 40 hex chars (20 bytes) go in one write after 100 ms. Longer frames go out
        // as the first 40 chars at 100 ms and the rest at 200 ms.
        if (newFrame.length() <= 40) {
            Message message = commandHandler.obtainMessage(SEND_CMD);
            message.obj = newFrame;
            commandHandler.sendMessageDelayed(message, 100);
        } else {
            //大于20字节的指令要分包发送
            String first = newFrame.substring(0, 40);
            String second = newFrame.substring(40, newFrame.length());
            Message message = commandHandler.obtainMessage(SEND_CMD);
            message.obj = first;
            commandHandler.sendMessageDelayed(message, 100);
            message = commandHandler.obtainMessage(SEND_CMD);
            message.obj = second;
            commandHandler.sendMessageDelayed(message, 200);
        }
    }

    /**
     * 关闭当前的连接，请在使用完之后调用
     */
    public final void close() {
        FrameUtil.doNothing();
        String msg;
        if (bluetoothGatt == null) {
            return;
        }
        msg = "*********close addr: " + bluetoothGatt.getDevice().getAddress();
        FrameUtil.doNothing();
        // Clearing deviceAddress makes the next connect build a new GATT client instead of reusing
        // one; the closed object is also dropped so no later call touches it.
        deviceAddress = null;
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * 获取当前的设备连接状态
     *
     * @return 既定的连接状态 STATE_
     */
    public final int getConnectionState() {
        // Holds the raw newState from the last connection event, or STATE_CONNECTING as set by
        // connect.
        return connectionState;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The list and both handlers are created here, and BoardHandler takes the looper of the
        // thread that runs onCreate. connect, sendCommand and the GATT callbacks all use these
        // objects, so none of them may run before onCreate.
        pendingCommands = new ArrayList();
        commandHandler = new BoardHandler(this);
        resultHandler = new ResultHandler(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that
        // BluetoothGatt.close() is called
        // such that resources are cleaned up properly.  In this particular example,
        // close() is
        // invoked when the UI is disconnected from the Service.
        close();
        // The GATT client is released when clients unbind, so a later bind must connect again.
        return super.onUnbind(intent);
    }


}
