/*
 * Drives the description screen's progress dialog from other threads: each message carries a
 * "message" string, where "hide" hides the dialog and any other text becomes its message and shows
 * it.
 */
package com.quavoza.intelligencegame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DescriptionProgressHandler extends Handler
{
    final GameHallDescription activity;

    DescriptionProgressHandler(GameHallDescription activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Bundle bun = msg.getData();
        String message = bun.getString("message");
        if (message.equals("hide"))
        {
            activity.progressDialog.hide();
        }
        else
        {
            activity.progressDialog.setMessage(message);
            // show() can throw, for example when the activity's window is no longer valid, so the
            // failure is only logged.
            try
            {
                activity.progressDialog.show();
            }
            catch (Exception e)
            {
                AppLog.log("catch exception " + e.toString());
            }
        }
    }

}
