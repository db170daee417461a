/*
 * Drives WarSelect's progress dialog from posted messages: the bundle's "message" string is either
 * text to show in the dialog or "hide" to hide it.
 */
package com.quavoza.intelligencegame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class WarSelectDialogHandler extends Handler
{
    final WarSelect activity;

    WarSelectDialogHandler(WarSelect activity)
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
            // A failing show is only logged, so that message is dropped and the handler goes on.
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
