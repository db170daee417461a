/*
 * Turns the connection outcome into WarSelect's next step on the thread that built the handler.
 * Codes 100 to 199 go to Comm's shared handling. Code 3 reopens the buttons after a timeout or
 * code 2, and codes 0 and 1 start GameHall or Register for a result.
 */
package com.quavoza.intelligencegame;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * The outcome of connectToServer: 3 reports the server's code (arg1, -1 = timeout), 0 opens the
 * hall of the game, 1 asks for a nickname first (Register, request 1).
 */
class WarSelectUiHandler extends Handler
{
    final WarSelect activity;

    WarSelectUiHandler(WarSelect activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        // The 100 to 199 range belongs to Comm.handleCommonMessage, so none of those codes reaches
        // the switch below.
        if (msg.what >= 100 && msg.what < 200)
        {
            Comm.handleCommonMessage(activity, msg);
        }
        else
        {
            // Any what other than 3, 0 or 1 falls through with no effect.
            switch (msg.what)
            {
            // For any arg1 other than -1 or 2, resultReady is left as it is and no toast is shown.
            case 3:
                // Nothing follows a timeout or code 2, so the buttons answer again.
                if (msg.arg1 == -1)
                {
                    Toast.makeText(activity, "对不起，连接服务器超时", Toast.LENGTH_SHORT).show();
                    activity.resultReady = true;
                }
                else if (msg.arg1 == 2)
                {
                    Toast.makeText(activity, R.string.hall_nickname_online, Toast.LENGTH_SHORT).show();
                    activity.resultReady = true;
                }
                break;
            case 0:
            {
                Intent intent = new Intent(activity, GameHall.class);
                // The hall learns which game was picked from the gametype extra, copied from
                // WarSelect's gameType.
                intent.putExtra("gametype", activity.gameType);
                // Request code 0 marks the hall's result, apart from Register's 1.
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            }
            case 1:
                activity.startActivityForResult(new Intent(activity, Register.class), 1);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            }
        }
    }
}
