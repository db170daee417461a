/*
 * Runs DownSoft's progress dialog: the text "hide" closes it, and any other text becomes the
 * dialog message and shows it.
 */
package com.quavoza.intelligencegame;

import android.os.Handler;
import android.os.Message;

class DownSoftMessageHandler extends Handler {
    final DownSoft activity;
    
    DownSoftMessageHandler(DownSoft downSoft) {
        this.activity = downSoft;
    }
    
    public void handleMessage(Message msg) {
        // Every message must carry a "message" string, or the equals call fails.
        String message = msg.getData().getString("message");
        if (message.equals("hide")) {
            this.activity.progressDialog.hide();
        } else {
            this.activity.progressDialog.setMessage(message);
            try {
                this.activity.progressDialog.show();
            } catch (Exception e) {
                AppLog.log("catch exception " + e.toString());
            }
        }
    }
}
