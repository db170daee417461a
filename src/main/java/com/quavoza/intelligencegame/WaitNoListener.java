/*
 * No button of the timeout dialog: forgets the dialog, asks the hall's message handler to hide the
 * progress dialog, and ends the session.
 */
package com.quavoza.intelligencegame;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class WaitNoListener implements DialogInterface.OnClickListener
{
    final TimeoutWaitThread timeoutThread;

    WaitNoListener(TimeoutWaitThread timeoutThread)
    {
        this.timeoutThread = timeoutThread;
    }
    public void onClick(DialogInterface d, int s)
    {
        timeoutThread.hall.alertDialog = null;
        Message message = timeoutThread.hall.messageHandler.obtainMessage();
        Bundle bun = new Bundle();
        bun.putString("message", "hide");
        message.setData(bun);
        timeoutThread.hall.messageHandler.sendMessage(message);
        // A token of 0 makes any HallListLoader whose snapshot was non-zero drop its reply.
        timeoutThread.hall.playerCount = 0;
    }
}
