/*
 * Runs ConnectUs's progress dialog from text commands: "hide" closes it, "hide_upgrade_button"
 * hides the upgrade button, and any other text is shown as the dialog message.
 */
package com.quavoza.intelligencegame;

import android.os.Handler;
import android.os.Message;

class ConnectUsMessageHandler extends Handler {
    final ConnectUs activity;
    
    ConnectUsMessageHandler(ConnectUs connectUs) {
        this.activity = connectUs;
    }
    
    public void handleMessage(Message msg) {
        // Every message sent here must carry a "message" string, since equals is called on it
        // directly.
        String message = msg.getData().getString("message");
        if (message.equals("hide")) {
            this.activity.progressDialog.hide();
        } else if (message.equals("hide_upgrade_button")) {
            this.activity.findViewById(R.id.button_upgrade).setVisibility(4);
        } else {
            this.activity.progressDialog.setMessage(message);
            try {
                // If show fails, the error is logged and does not propagate.
                this.activity.progressDialog.show();
            } catch (Exception e) {
                AppLog.log("catch exception " + e.toString());
            }
        }
    }
}
