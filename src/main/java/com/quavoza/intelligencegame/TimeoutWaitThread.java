/*
 * Waits in the background on a hall list request and, if no reply or cancel has changed
 * hall.playerCount meanwhile, asks whether to keep waiting. The constructor can start a new
 * session by bumping waitCount into playerCount; Yes then starts another wait on the same session
 * and No ends it.
 */
package com.quavoza.intelligencegame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

class TimeoutWaitThread extends Thread
{
    final GameHall hall;
    int sessionSnapshot;

    private int delay;

    public TimeoutWaitThread(GameHall hall, int delay, boolean bRefresh)
    {
        super();
        this.hall = hall;
        if (bRefresh)
        {
            hall.waitCount += 1;
            // Keeps the token positive after int overflow: Integer.MAX_VALUE + 1 wraps negative
            // and becomes 1.
            if (hall.waitCount <= 0)
            {
                hall.waitCount = 1;
            }
            hall.playerCount = hall.waitCount;
        }
        sessionSnapshot = hall.playerCount;

        // A delay of 0 means the default of 45 s.
        if (delay != 0)
        {
            this.delay = delay;
        }
        else
        {
            this.delay = 45 * 1000;
        }
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(delay);
            if (hall.playerCount == sessionSnapshot)
            {
                // The dialog is built on this background thread, which needs a Looper. loop()
                // keeps the thread processing the dialog's events until it is dismissed.
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                AlertDialog dialog = new AlertDialog.Builder(hall).
                        setMessage(hall.getString(R.string.network_timeout_continue_wait)).
                        setPositiveButton(R.string.Yes, new WaitYesListener(this)).
                        setNegativeButton(R.string.No, new WaitNoListener(this)).
                        show();
                // Stored so HallListLoader can dismiss it when the list arrives.
                hall.alertDialog = dialog;
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface d)
                    {
                        looper.quit();
                    }
                });
                Looper.loop();
            }
        }
        catch (Exception e)
        {
            // Interrupted sleeps and dialog failures are only printed.
            e.printStackTrace();
        }
    }
}
