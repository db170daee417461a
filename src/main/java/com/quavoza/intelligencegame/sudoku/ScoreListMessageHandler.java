/*
 * Drives ScoreList's progress dialog from messages that carry a "message" string. "hide" hides the
 * dialog, and any other text becomes its message and shows it.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ScoreListMessageHandler extends Handler {
    final ScoreList list;

    ScoreListMessageHandler(ScoreList list) {
        super();
        this.list = list;
    }

    @Override
    public void handleMessage(Message msg) {
        String str = msg.getData().getString("message");
        if (str.equals("hide")) {
            list.progressDialog.hide();
        } else {
            list.progressDialog.setMessage(str);
            // Any exception from show() is only logged, so later messages are still handled.
            try {
                list.progressDialog.show();
            } catch (Exception e) {
                AppLog.log("catch exception " + e.toString());
            }
        }
    }
}
