/*
 * Watches one pending request. After the timeout, if requestToken still matches, it asks the
 * player whether to keep waiting, with TimeoutContinueListener and TimeoutCancelListener handling
 * the answers.
 */
package com.quavoza.intelligencegame.detective;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class DetectiveTimeoutThread extends Thread
{
	int sequence;
	private int timeoutMillis;
	final Detective detective;

	public DetectiveTimeoutThread(Detective d,int timeoutMillis,boolean fNewRequest)
	{
		detective = d;
		if(fNewRequest)
		{
		    // fNewRequest starts a new request id. Wrapping past the int maximum restarts at 1, so
		    // a live token is never 0, the value meaning nothing is pending.
		    detective.requestCounter++;
		    if(detective.requestCounter <= 0)
		    {
		    	detective.requestCounter = 1;
		    }
		    detective.requestToken = detective.requestCounter;
		}
		sequence = detective.requestToken;
		if(timeoutMillis != 0)
		{
			this.timeoutMillis = timeoutMillis;
		}
		else
		{
			// A timeout of 0 selects the default of 45 seconds.
			this.timeoutMillis = 45000;
		}
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(timeoutMillis);
			if(detective.requestToken == sequence)
			{
				// The dialog is built on this background thread, which needs its own Looper; the
				// loop runs until the dismiss listener quits it.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				AlertDialog dialog = new AlertDialog.Builder(detective)
				.setMessage(detective.getString(R.string.network_timeout_continue_wait))
				.setPositiveButton(R.string.Yes, new TimeoutContinueListener(this))
				.setNegativeButton(R.string.No, new TimeoutCancelListener(this))
				.show();
				// DetectiveResponseThread reads this field to dismiss the dialog when the reply
				// arrives.
				detective.waitDialog = dialog;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface d)
					{
						looper.quit();
					}
				});
				Looper.loop();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
