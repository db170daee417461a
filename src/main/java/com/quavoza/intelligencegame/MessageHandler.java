package com.quavoza.intelligencegame;

import android.os.Handler;
import android.os.Message;
import android.view.View;

//------------------------------------------------------------------------------
/**
* Handler class to handle background messages in the application.
* 
*/
//***********************************************************************************
class MessageHandler extends Handler
{
	final MainActivity activity;
	
    MessageHandler(MainActivity activity)
    {
    	this.activity=activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        //Communication tasks begin
        if ((msg.what >= 100) && (msg.what < 200))
        {
            Comm.handleCommonMessage(activity, msg);
           return;
        }
        //Communication tasks end
        switch (msg.what)
        {
        //Show the round panel when touch is enabled
            case 0:
            {
                if (activity.touchEnabled)
                {
                    View view = activity.findViewById(R.id.LinearRound);
                    view.setVisibility(View.VISIBLE);
                }
            }
            break;
            	//In a press-and-hold action, a context menu pops up
            case 1:
            {
                if (activity.touchEnabled)
                {
                    if (activity.pressActive)
                    {
                        activity.pressActive = false;
                        activity.openContextMenu(activity.layoutMain);
                    }
                }
            }
            break;
        }
    }
}
