/*
 * Same progress-dialog protocol for the game hall: a Bundle "message" of "hide" hides GameHall's
 * progress dialog, and any other text is set as its message and shown.
 */
package com.quavoza.intelligencegame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class HallDialogHandler extends Handler
{
    final GameHall hall;

    HallDialogHandler(GameHall hall)
    {
        super();
        this.hall = hall;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Bundle bun = msg.getData();
        String message = bun.getString("message");
        if (message.equals("hide"))
        {
            hall.progressDialog.hide();
        }
        else
        {
            hall.progressDialog.setMessage(message);
            // A failure to show the dialog is logged instead of escaping the handler.
            try
            {
                hall.progressDialog.show();
            }
            catch (Exception e)
            {
                AppLog.log("catch exception " + e.toString());
            }
        }
    }
}
