/*
 * Shows progress text in a single ProgressDialog held by the activity, created on the first
 * message and reused afterwards. Each message carries a string under "message". The value "hide"
 * hides the dialog; any other value becomes its text and shows it.
 */
package com.quavoza.intelligencegame;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

//------------------------------------------------------------------------------
/**
* Handler class to handle the displaying of progress dialog.
* 
*/
//***********************************************************************************
class ProgressHandler extends Handler
{
	final MainActivity activity;
	
    ProgressHandler(MainActivity activity)
    {
    	this.activity=activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        if (activity.progressDialog == null)
        {
            activity.progressDialog = new ProgressDialog(activity);
        }
        String progress_msg = msg.getData().getString("message");
        if (progress_msg.equals("hide"))
        {
            activity.progressDialog.hide();
        } else
        {
            activity.progressDialog.setMessage(progress_msg);
            // Any exception from show is logged and dropped, so the handler keeps processing later
            // messages.
            try
            {
                activity.progressDialog.show();
            } catch (Exception e)
            {
                AppLog.log("catch exception " + e.toString());
            }
        }
    }
}
