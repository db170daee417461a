/*
 * Drives the Description screen's progress dialog from messages that carry a "message" string in
 * their bundle. The text "hide" hides the dialog. Any other text becomes the dialog's message and
 * the dialog is shown.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class DescriptionMessageHandler extends Handler {
    final Description description;

    DescriptionMessageHandler(Description description) {
        super();
        this.description = description;
    }

    @Override
    public void handleMessage(Message msg) {
        String str = msg.getData().getString("message");
        if (str.equals("hide")) {
            description.progressDialog.hide();
        } else {
            description.progressDialog.setMessage(str);
            // Any exception from show() is only logged, so the handler goes on serving later
            // messages.
            try {
                description.progressDialog.show();
            } catch (Exception e) {
                AppLog.log("catch exception " + e.toString());
            }
        }
    }
}
