/*
 * Asks the server to restore the initial intelligence score. It posts a starting status on the
 * hall's sendHandler, sends a four-byte command through Comm, then polls every 500 ms until
 * pollResponse gives a non-negative value or -3. It then posts "hide" and passes the outcome to
 * refreshHandler as a message whose what is 0 and whose arg1 holds the reward.
 */
package com.quavoza.intelligencegame;

import android.os.Bundle;
import android.os.Message;

/**
 * A thread class which handles the work of restoring the initial intelligence
 * score.
 * 
 * 
 */

class RestoreScoreThread extends Thread
{
    final GameHallDescription hall;

    RestoreScoreThread(GameHallDescription hall)
    {
        super();
        this.hall = hall;
    }

    @Override
    public void run()
    {
        Message msg = hall.sendHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("message", "\u6b63\u5728\u6062\u590d\u521d\u59cb\u667a\u5546\u5206\u6570");
        msg.setData(data);
        hall.sendHandler.sendMessage(msg);
        int ticket;
        byte[] login_buffer = new byte[50000];
        byte[] restore_score_buffer = new byte[512];
        // The command is only a header of two zero bytes and two fixed bytes, so the send length
        // is 4.
        restore_score_buffer[1] = restore_score_buffer[0] = 0;
        restore_score_buffer[2] = 31;
        restore_score_buffer[3] = 119;
        ticket = Comm.sendCommand(restore_score_buffer, 4, login_buffer);
        while (true)
        {
            int result;
            if ((result = Comm.pollResponse(ticket, login_buffer)) >= 0 || result == -3)
            {
                msg = hall.sendHandler.obtainMessage();
                data = new Bundle();
                data.putString("message", "hide");
                msg.setData(data);
                hall.sendHandler.sendMessage(msg);
                // -3 (the request failed) is told as the timeout outcome, -1
                int reward = result >= 0 ? Comm.readInt(login_buffer, 0) : -1;
                // Example: a reply whose first int is 5 yields arg1 5, while a -3 poll result
                // yields arg1 -1.
                msg = new Message();
                msg.what = 0;
                msg.arg1 = reward;
                hall.refreshHandler.sendMessage(msg);
                return;
            }
            try
            {
                Thread.sleep(500);
            } catch (Exception exception)
            {
            }
        }
    }
}
