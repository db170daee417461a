/*
 * Yes button of the timeout dialog: waits another 45 s, unless the session changed while the
 * dialog was up.
 */
package com.quavoza.intelligencegame;

import android.content.DialogInterface;

class WaitYesListener implements DialogInterface.OnClickListener
{
    final TimeoutWaitThread timeoutThread;

    WaitYesListener(TimeoutWaitThread timeoutThread)
    {
        this.timeoutThread = timeoutThread;
    }
    public void onClick(DialogInterface dialog, int which)
    {
        timeoutThread.hall.alertDialog = null;
        if (timeoutThread.hall.playerCount == timeoutThread.sessionSnapshot)
        {
            // wait more 
            Thread thread = new TimeoutWaitThread(timeoutThread.hall, 0, false);
            // The new thread was built with bRefresh false, so it snapshots the same token instead
            // of starting a session.
            thread.start();
        }
    }
}
