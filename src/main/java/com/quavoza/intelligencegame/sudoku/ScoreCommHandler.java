/*
 * Handler for ScoreList that forwards codes 100 through 199 to Comm.handleCommonMessage. The
 * switch for other codes has only an empty default, so those messages are dropped.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class ScoreCommHandler extends Handler {
    final ScoreList list;

    ScoreCommHandler(ScoreList list) {
        super();
        this.list = list;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what >= 100 && msg.what < 200) {
            Comm.handleCommonMessage(list, msg);
        } else {
            switch (msg.what) {
                default:
                    break;
            }
        }
    }
}
