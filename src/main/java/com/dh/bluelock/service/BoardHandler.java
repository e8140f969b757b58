/*
 * Runs the delayed steps that BluetoothBoardService posts, on the looper of the thread that
 * creates the handler: writing one hex chunk to the board characteristic, or repeating service
 * discovery until both characteristics are found.
 */
package com.dh.bluelock.service;

import static com.dh.bluelock.service.BluetoothBoardService.RETRY_DISCOVER_SERVERS;
import static com.dh.bluelock.service.BluetoothBoardService.SEND_CMD;
import static com.dh.bluelock.service.BluetoothBoardService.TAG;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dh.bluelock.util.FrameUtil;

/**
 * 发送命令的handler。
 */
final class BoardHandler extends Handler {

    final BluetoothBoardService boardService;

    BoardHandler(BluetoothBoardService boardService) {
        this.boardService = boardService;
    }

    @Override
    public final void handleMessage(Message msg) {
        String cmdStr = (String) msg.obj;
        switch (msg.what) {
            case SEND_CMD:
                // Empty chunks never reach the device and show a toast instead. The state is
                // checked when the message runs, not when it was posted, so a chunk queued while
                // connected but handled after a disconnect is dropped.
                if (cmdStr != null && !cmdStr.isEmpty()) {
                    String msgLog = "send CMD str: " + cmdStr;
                    FrameUtil.doNothing();
                    if (BluetoothProfile.STATE_CONNECTED != boardService.connectionState) {
                        msgLog = "device is disconnected." + cmdStr;
                        FrameUtil.doNothing();
                    } else {
                        if (boardService.characteristicTx == null) {
                            Log.e(TAG, "characteristicTX is null");
                        } else {
                            // The hex text is converted to bytes just before the write.
                            boardService.characteristicTx.setValue(FrameUtil.hexToBytes(cmdStr));
                            if (boardService.bluetoothAdapter != null && boardService.bluetoothGatt != null) {
                                boardService.bluetoothGatt.writeCharacteristic(boardService.characteristicTx);
                            }
                        }
                    }
                } else {
                    Toast.makeText(boardService, "cmdStr is null or empty.", Toast.LENGTH_SHORT).show();
                }
                break;
            case RETRY_DISCOVER_SERVERS:
                // Removing first keeps a single retry outstanding even when setupCharacteristics
                // has already queued one. While either characteristic is missing and a client
                // exists, another retry is queued 2 s later and discovery runs. The loop ends once
                // both are set or once close has cleared bluetoothGatt.
                boardService.commandHandler.removeMessages(RETRY_DISCOVER_SERVERS);
                if (boardService.characteristicTx == null || boardService.characteristicRx == null) {
                    if (boardService.bluetoothGatt != null) {
                        // discover servers expired in 2s.
                        boardService.commandHandler.sendEmptyMessageDelayed(RETRY_DISCOVER_SERVERS, 2 * 1000);
                        boardService.bluetoothGatt.discoverServices();
                    }
                    break;
                }
                break;
            default:
                break;
        }
    }
}
