/*
 * Drives the Description screen's dialog from Bundle messages posted by worker threads: the string
 * "hide" hides the dialog, and any other string becomes its text and shows it.
 */
package com.quavoza.intelligencegame.detective;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class DescriptionMessageHandler extends Handler
{
	final Description description;
	
    DescriptionMessageHandler(Description description)
    {
    	super();

    	this.description = description;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
    	String message;
    	
    	message = (String)msg.getData().getString("message");
    	
    	if(message.equals("hide"))
    	{
    		description.dialog.hide();
    	}
    	else
    	{
        	description.dialog.setMessage(message);
        	// Any exception from show() is logged, so a dialog that cannot be shown does not crash
        	// the handler's thread.
        	try
        	{
        		description.dialog.show();
        	}
        	catch(Exception e)
        	{
        		AppLog.log("catch exception " + e.toString());
        	}
    	}
    }
}
