/*
 * Shows or hides the chess list's progress dialog from a "message" string in each message's data
 * bundle. The text "hide" hides it; any other text becomes the dialog text and shows it, and an
 * exception from show is logged instead of propagating.
 */
package com.quavoza.intelligencegame.interchess;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ProgressMessageHandler extends Handler
{
	final ChessList list;
	
	ProgressMessageHandler(ChessList l)
	{
		super();
		list = l;
	}
	
	@Override  
    public void handleMessage(Message msg)   
    {  
		String message = msg.getData().getString("message");
		
		if( message.equals("hide"))
			list.progressDialog.hide();
		else
		{
        	list.progressDialog.setMessage(message);
        	
        	try
        	{
        		list.progressDialog.show();
        	}
        	catch(Exception ex)
        	{
        		AppLog.log("catch exception " + ex.toString());
        	}
		}
    }
}
