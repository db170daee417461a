/*
 * Sets the rightText label to one of two string resources, chosen by the activity's commConnected
 * flag as read at the moment the runnable runs.
 */
package com.quavoza.intelligencegame;

import android.widget.TextView;

//------------------------------------------------------------------------------
/**
* Thread to set text of current connection status.
* 
*/
//***********************************************************************************
class ConnectStatusRunnable implements Runnable
{
	final MainActivity activity;
	
    ConnectStatusRunnable(MainActivity activity)
    {    	
    	this.activity=activity;
    }
    
    public void run() 
    {
        // The view is looked up and changed on every run, so the runnable has to be executed on
        // the UI thread, as Android requires for view access.
        TextView connectStatus=(TextView)activity.findViewById(R.id.rightText);
        if (activity.commConnected)
            connectStatus.setText(activity.getString(R.string.connect_normally));
        else
            connectStatus.setText(activity.getString(R.string.connecting_to_server));
    }
}
