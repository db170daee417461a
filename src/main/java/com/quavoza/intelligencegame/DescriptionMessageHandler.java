/*
 * Handles messages for the description screen: what 100 to 199 go to Comm's shared handler, and
 * what 0 reports the outcome of a score restore as a toast; other values are ignored.
 */
package com.quavoza.intelligencegame;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class DescriptionMessageHandler extends Handler
{
    final GameHallDescription activity;

    DescriptionMessageHandler(GameHallDescription activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        if (msg.what >= 100 && msg.what < 200)
        {
            Comm.handleCommonMessage(activity, msg);
        }
        else
        {
            switch (msg.what)
            {
            case 0:
                // arg1 -1 means the server timed out, 0 a completed restore and 1 a failed one;
                // any other arg1 shows nothing.
                switch (msg.arg1)
                {
                case -1:
                    Toast.makeText(activity,
                            "对不起，连接服务器超时",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // Set only on success; neither failure path touches it.
                    activity.restoreRequested = true;
                    Toast.makeText(activity,
                            "恢复完成！",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(activity,
                            "对不起，恢复失败！",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            }
        }
    }
};
