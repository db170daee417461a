/*
 * Handles No on the timeout dialog by giving up the pending request and hiding the progress
 * indicator.
 */
package com.quavoza.intelligencegame.detective;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class TimeoutCancelListener implements DialogInterface.OnClickListener
{
	final DetectiveTimeoutThread timeoutThread;

	TimeoutCancelListener(DetectiveTimeoutThread tt)
	{
		timeoutThread = tt;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton)
	{
		timeoutThread.detective.waitDialog = null;
		Message msg = timeoutThread.detective.progressHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", "hide");
		msg.setData(b);
		timeoutThread.detective.progressHandler.sendMessage(msg);
	    // Live tokens are never 0, so once the token is 0 a late DetectiveResponseThread reply no
	    // longer matches and is dropped.
	    timeoutThread.detective.requestToken = 0;
	}
}
