/*
 * Passes messages whose what code lies in 100 to 199 to the shared Comm routine together with the
 * Description screen; every other code is ignored.
 */
package com.quavoza.intelligencegame.detective;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class CommHandler extends Handler
{
	final Description description;
	
    CommHandler(Description description)
    {
    	super();
    	
    	this.description = description;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
    	super.handleMessage(msg);
    	
    	if(msg.what >= 100 && msg.what < 200)
    	{
    		Comm.handleCommonMessage(description, msg);
    	}
    }
}
