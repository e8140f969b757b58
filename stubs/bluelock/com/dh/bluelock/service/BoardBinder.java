// Stand-in for the DH bluetooth-lock SDK: the local binder of BluetoothBoardService.
package com.dh.bluelock.service;

import android.os.Binder;

final class BoardBinder extends Binder {

    final BluetoothBoardService boardService;

    BoardBinder(BluetoothBoardService boardService) {
        this.boardService = boardService;
    }
}
