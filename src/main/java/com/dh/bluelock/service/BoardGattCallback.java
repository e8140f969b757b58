/*
 * Receives the platform's GATT events for BluetoothBoardService and writes the results back into
 * that service's fields and handlers. Connection changes update connectionState, start the
 * characteristic lookup or a limited number of reconnects, and post the state to resultHandler; a
 * successful service discovery resets the reconnect counter. Incoming bytes from notifications or
 * reads are reassembled. A chunk whose header is 55AA is either a whole frame or opens a
 * PartialFrame in the service's frameBuffer, and later chunks without that header are appended
 * until the frame is complete. Each finished frame becomes hex text plus a decrypted body and is
 * posted as DATA_TYPE_COMMAND_CONTENT.
 */
package com.dh.bluelock.service;

import static com.dh.bluelock.service.BluetoothBoardService.DATA_TYPE_COMMAND_CONTENT;
import static com.dh.bluelock.service.BluetoothBoardService.DATA_TYPE_DEVICE_STATUS;
import static com.dh.bluelock.service.BluetoothBoardService.HEART_RATE_UUID;
import static com.dh.bluelock.service.BluetoothBoardService.STATE_CONNECTED;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Message;

import com.dh.bluelock.object.PartialFrame;
import com.dh.bluelock.util.CipherUtil;
import com.dh.bluelock.util.FrameUtil;

/**
 * Holds no state of its own; the buffers and counters live on boardService, so one instance serves
 * every connection the service opens.
 */
final class BoardGattCallback extends BluetoothGattCallback {
    final BluetoothBoardService boardService;

    BoardGattCallback(BluetoothBoardService boardService) {
        this.boardService = boardService;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic) {

        // Notifications can arrive before setup has finished; setupCharacteristics returns at once
        // when both characteristics are set.
        if (boardService.characteristicTx == null ||
                boardService.characteristicRx == null) {
            boardService.setupCharacteristics();
        }


        final byte[] data;
        // Every characteristic except the heart-rate one goes through the frame parsing below.
        if (!HEART_RATE_UUID.equals(characteristic.getUuid())) {
            data = characteristic.getValue();
            StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte dataByte : data) {
                stringBuilder.append(String.format("%02X ", dataByte));
            }
            String msg = "receive data from charactersitic: " + stringBuilder.toString();
            FrameUtil.doNothing();

            if (data != null && data.length > 0) {
                // 获取包头、长度，最多只转换前30个字节
                int contentLen = 30;
                if (data.length <= 30) {
                    contentLen = data.length;
                }
                final StringBuilder stringBuilderTmp = new StringBuilder(contentLen);
                int index = 0;
                for (byte dataByte : data) {
                    stringBuilderTmp.append(String.format("%02X ", dataByte));
                    if (++index >= contentLen) {
                        break;
                    }
                }
                String data5 = stringBuilderTmp.toString();
                String cmd = FrameUtil.getCommand(data5);// 获取指令
                String header = FrameUtil.getHeader(data5);// 获取包头
                // A chunk that starts with the header begins a new frame. In the split case it
                // replaces any frameBuffer that was still incomplete.
                if ("55AA".equals(header)) {
                    // 帧的实际长度
                    int contentLength = data.length;
                    // The full frame size is the length field plus 3. For example, a length field
                    // of 25 with 20 bytes received gives 28 > 20, so the chunk is buffered and the
                    // method returns.
                    int actureLength = FrameUtil.getLength(data5) + 3;
                    msg = "contentLength: " + contentLength + "actureLength: " + actureLength;
                    FrameUtil.doNothing();

                    if (actureLength > contentLength) {
                        //分包
                        boardService.frameBuffer = new PartialFrame(actureLength, data);
                        msg = "frame size:" + boardService.frameBuffer.getSize() + " frame current size: " + boardService.frameBuffer.getCurrentSize();
                        FrameUtil.doNothing();
                        FrameUtil.doNothing();
                        return;
                    } else {
                        // 把字节组转成16进制字符串
                        String dataStr = FrameUtil.toHexPrefix(data);
                        // 解密
                        dataStr += CipherUtil.decrypt(data, data.length - 3);

                        msg = ("receive decrypt data: " + dataStr);
                        FrameUtil.doNothing();

                        Message message = boardService.resultHandler.obtainMessage(DATA_TYPE_COMMAND_CONTENT);
                        message.obj = dataStr;
                        message.sendToTarget();
                    }
                } else {
                    // Chunks without the header count only while a frame is open; with no
                    // frameBuffer they are dropped.
                    if (boardService.frameBuffer != null) {
                        boardService.frameBuffer.append(data);
                        if (boardService.frameBuffer.isComplete()) {
                            byte[] frame = boardService.frameBuffer.getData();
                            String dataStr = FrameUtil.toHexPrefix(frame);
                            // 解密
                            dataStr += CipherUtil.decrypt(frame, frame.length - 3);

                            msg = ("receive decrypt data: " + dataStr);
                            FrameUtil.doNothing();

                            Message message = boardService.resultHandler.obtainMessage(DATA_TYPE_COMMAND_CONTENT);
                            message.obj = dataStr;
                            message.sendToTarget();
                            // Cleared after delivery so that the next header chunk starts a new
                            // frame.
                            boardService.frameBuffer = null;
                        }
                    }
                }
            }
        } else {
            int flag = characteristic.getProperties();
            int format = -1;
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                FrameUtil.doNothing();
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                FrameUtil.doNothing();
            }
            final int heartRate = characteristic.getIntValue(format, 1);
            final String data2 = String.format("Received heart rate: %d", heartRate);
            FrameUtil.doNothing();
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic,
                                           int status) {
        // Applies the same parsing as onCharacteristicChanged to read results, only when status is
        // GATT_SUCCESS. Reads and notifications share the one frameBuffer, so their chunks must
        // not interleave.
        boardService.setupCharacteristics();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattCharacteristic tempTx = boardService.characteristicTx;

            final byte[] data;
            if (!HEART_RATE_UUID.equals(characteristic.getUuid())) {
                data = characteristic.getValue();
                StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte dataByte : data) {
                    stringBuilder.append(String.format("%02X ", dataByte));
                }
                String msg = "receive data from charactersitic: " + stringBuilder.toString();
                FrameUtil.doNothing();

                if (data != null && data.length > 0) {
                    // 获取包头、长度，最多只转换前30个字节
                    int contentLen = 30;
                    if (data.length <= 30) {
                        contentLen = data.length;
                    }
                    final StringBuilder stringBuilderTmp = new StringBuilder(contentLen);
                    int index = 0;
                    for (byte dataByte : data) {
                        stringBuilderTmp.append(String.format("%02X ", dataByte));
                        if (++index >= contentLen) {
                            break;
                        }
                    }
                    String data5 = stringBuilderTmp.toString();
                    String cmd = FrameUtil.getCommand(data5);// 获取指令
                    String header = FrameUtil.getHeader(data5);// 获取包头
                    if ("55AA".equals(header)) {
                        // 帧的实际长度
                        int contentLength = data.length;
                        int actureLength = FrameUtil.getLength(data5) + 3;
                        msg = "contentLength: " + contentLength + "actureLength: " + actureLength;
                        FrameUtil.doNothing();

                        if (actureLength > contentLength) {
                            //分包
                            boardService.frameBuffer = new PartialFrame(actureLength, data);
                            msg = "frame size:" + boardService.frameBuffer.getSize() + " frame current size: " + boardService.frameBuffer.getCurrentSize();
                            FrameUtil.doNothing();
                            FrameUtil.doNothing();
                            return;
                        } else {
                            // 把字节组转成16进制字符串
                            String dataStr = FrameUtil.toHexPrefix(data);
                            // 解密
                            dataStr += CipherUtil.decrypt(data, data.length - 3);

                            msg = ("receive decrypt data: " + dataStr);
                            FrameUtil.doNothing();

                            Message message = boardService.resultHandler.obtainMessage(DATA_TYPE_COMMAND_CONTENT);
                            message.obj = dataStr;
                            message.sendToTarget();
                        }
                    } else {
                        if (boardService.frameBuffer != null) {
                            boardService.frameBuffer.append(data);
                            if (boardService.frameBuffer.isComplete()) {
                                byte[] frame = boardService.frameBuffer.getData();
                                String dataStr = FrameUtil.toHexPrefix(frame);
                                // 解密
                                dataStr += CipherUtil.decrypt(frame, frame.length - 3);

                                msg = ("receive decrypt data: " + dataStr);
                                FrameUtil.doNothing();

                                Message message = boardService.resultHandler.obtainMessage(DATA_TYPE_COMMAND_CONTENT);
                                message.obj = dataStr;
                                message.sendToTarget();
                                boardService.frameBuffer = null;
                            }
                        }
                    }
                }
            } else {
                int flag = characteristic.getProperties();
                int format = -1;
                if ((flag & 0x01) != 0) {
                    format = BluetoothGattCharacteristic.FORMAT_UINT16;
                    FrameUtil.doNothing();
                } else {
                    format = BluetoothGattCharacteristic.FORMAT_UINT8;
                    FrameUtil.doNothing();
                }
                final int heartRate = characteristic.getIntValue(format, 1);
                final String data2 = String.format("Received heart rate: %d", heartRate);
                FrameUtil.doNothing();
            }

        }
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status,
                                              int newState) {
        String msg = "*********DeviceAddr: " + boardService.deviceAddress + " oldState: " + status + " newState: " + newState;
        FrameUtil.doNothing();

        // newState is stored as it is; its platform values 0–2 match the service's STATE_
        // constants.
        boardService.connectionState = newState;

        // On connect, the timer starts and the characteristic lookup runs; while no matching
        // service has been discovered, setupCharacteristics schedules discovery and its 2 s retry.
        if (newState == STATE_CONNECTED) {
            boardService.connectStartTime = System.currentTimeMillis();
            if (boardService.characteristicTx == null || boardService.characteristicRx == null) {
                boardService.setupCharacteristics();
            }
            FrameUtil.doNothing();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // 连接异常断开时尝试重连
            if ((62 == status || 133 == status)) {
                if (boardService.reconnectCount < 3) {
                    boardService.reconnectCount++;
                    // 重连
                    boardService.connect(gatt.getDevice().getAddress());
                    return;
                }
            }

            // in case of reconnecting.
            boardService.characteristicTx = null;
            boardService.characteristicRx = null;
            FrameUtil.doNothing();
            //将设备连接断开会清空其他的数据，操作完成后该连接对象将不可用，不要调用其他的操作
            boardService.close();
        }

        // Posted after 100 ms for every state except a retried disconnect, and handleResult
        // broadcasts it as connDevice.
        Message message = new Message();
        message.what = DATA_TYPE_DEVICE_STATUS;
        message.obj = boardService.connectionState + "";
        boardService.resultHandler.sendMessageDelayed(message, 100);

    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Lookup runs before the status is checked as well. On success the reconnect counter
        // returns to 0, and a message with what 2 and the connection state as text goes to
        // resultHandler.
        boardService.setupCharacteristics();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            boardService.reconnectCount = 0;
            boardService.setupCharacteristics();
            // 通知服务已发现
            Message message = boardService.resultHandler.obtainMessage(2);
            message.obj = boardService.connectionState + "";
            message.sendToTarget();
        } else {
            String msg = "onServicesDiscovered received: " + status;
            FrameUtil.doNothing();
        }
    }
}
