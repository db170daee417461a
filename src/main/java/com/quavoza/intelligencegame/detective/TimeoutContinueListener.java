/*
 * Handles Yes on the timeout dialog by waiting another default 45 seconds for the same request.
 */
package com.quavoza.intelligencegame.detective;

import android.content.DialogInterface;

class TimeoutContinueListener implements DialogInterface.OnClickListener
{
	final DetectiveTimeoutThread timeoutThread;

	TimeoutContinueListener(DetectiveTimeoutThread tt)
	{
		timeoutThread = tt;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton)
	{
		timeoutThread.detective.waitDialog = null;
	    // The wait restarts only if the request is still pending, and the new thread reuses the
	    // token because fNewRequest is false.
	    if(timeoutThread.detective.requestToken == timeoutThread.sequence) {
	    	DetectiveTimeoutThread timeout = new DetectiveTimeoutThread(timeoutThread.detective,0,false);
	    	timeout.start();
	    }
	    return;
	}
}
