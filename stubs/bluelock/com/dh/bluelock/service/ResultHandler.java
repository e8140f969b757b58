// Stand-in for the DH bluetooth-lock SDK: hands BluetoothBoardService's results to handleResult, which broadcasts them.
package com.dh.bluelock.service;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {

    final BluetoothBoardService boardService;

    ResultHandler(BluetoothBoardService boardService) {
        this.boardService = boardService;
    }

    @Override
    public void handleMessage(Message msg) {
        boardService.handleResult(msg.what, (String) msg.obj);
    }
}
