/*
 * Drives the rule list's progress dialog from messages. A "hide" message hides it, and any other
 * message text becomes the dialog's text and shows it. A failure to show the dialog is logged and
 * not rethrown.
 */
package com.quavoza.intelligencegame.rule;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ProgressHandler extends Handler {
    final RuleList list;

    ProgressHandler(RuleList l) {
        list = l;
    }

    @Override
    public void handleMessage(Message msg) {
        String messageString = msg.getData().getString("message");

        if (messageString.equals("hide"))
            list.progressDialog.hide();
        else {
            list.progressDialog.setMessage(messageString);

            try {
                list.progressDialog.show();
            } catch (Exception e) {
                AppLog.log("catch exception " + e.toString());
            }
        }
    }
}
