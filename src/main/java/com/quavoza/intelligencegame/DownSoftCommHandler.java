/*
 * Passes message codes 100 to 199 to Comm's shared handling for the DownSoft screen and ignores
 * all other codes.
 */
package com.quavoza.intelligencegame;

import android.os.Handler;
import android.os.Message;

class DownSoftCommHandler extends Handler {
    final DownSoft activity;

    DownSoftCommHandler(DownSoft activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what >= 100 && msg.what < 200) {
            Comm.handleCommonMessage(this.activity, msg);
        }
    }
}
