/*
 * Handles hall messages: what 100 to 199 go to Comm's shared handler, what 2 shows the online
 * count in the title, and other values are ignored.
 */
package com.quavoza.intelligencegame;

import android.os.Handler;
import android.os.Message;

class HallMessageHandler extends Handler
{
    final GameHall hall;

    HallMessageHandler(GameHall hall)
    {
        super();
        this.hall = hall;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        if (msg.what >= 100 && msg.what < 200)
        {
            Comm.handleCommonMessage(hall, msg);
        }
        else
        {
            switch (msg.what)
            {
                case 2:
                    // counter is the number of player slots HallListLoader filled in.
                    hall.setTitle(hall.getString(R.string.game_hall) + "--在线人数:" + hall.counter + "人");
                    break;
            }
        }
    }
}
