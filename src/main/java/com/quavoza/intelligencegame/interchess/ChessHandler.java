package com.quavoza.intelligencegame.interchess;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavoza.intelligencegame.Comm;

class ChessHandler extends Handler
{
    final ChessActivity activity;

    ChessHandler(ChessActivity paramActivity)
    {
        activity = paramActivity;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Codes 100 to 199 go to the shared handler. Here 0 sets a piece state from arg1, 1
        // takes a promotion back, and 2 and 3 show the wrong and correct toasts.
        if ((msg.what >= 100) && (msg.what < 200))
            Comm.handleCommonMessage(activity, msg);
        else
            switch (msg.what)
            {
            default:
                break;

            // For codes 0 and 1, obj must be a PieceView or the cast throws ClassCastException.
            case 0:
                ((PieceView)msg.obj).setState(msg.arg1);
                break;
            
            case 1:
                ((PieceView)msg.obj).setState(-1);
                break;
            
            case 2:
                Toast.makeText(activity, "不对！", Toast.LENGTH_SHORT).show();
                break;
            
            case 3:
                Toast.makeText(activity, "恭喜您，正确！", Toast.LENGTH_LONG).show();
                break;
            }
    }
}
