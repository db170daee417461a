/*
 * Watches one page request: after the wait it checks whether the list's token still matches and,
 * if it does, asks the user whether to keep waiting. A new request bumps the list's counter to
 * make a fresh token, while a retry reuses the current one. The Yes and No listeners read this
 * thread's list and token.
 */
package com.quavoza.intelligencegame.detective;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class TimeoutThread extends Thread
{
	final DetectiveList list;
	
    int token;
    private int timeoutMillis;

    public TimeoutThread(DetectiveList list, int timeoutMillis, boolean newRequest)
    {
    	super();

    	this.list = list;
    	
    	if(newRequest)
    	{
    		list.requestCounter += 1;
    		// Wrapping past the int maximum restarts at 1, since 0 is the cleared value set by the
    		// loader and the cancel button.
    		if(list.requestCounter <= 0)
    			list.requestCounter = 1;
    		list.requestToken = list.requestCounter;
    	}
    	
    	token = list.requestToken;
    	// A timeout of 0 selects the 45 s default.
    	if(timeoutMillis != 0)
    		this.timeoutMillis = timeoutMillis;
    	else 
    		this.timeoutMillis = 45000;
    }

    @Override
    public void run()
    {
    	try
    	{
    		Thread.sleep(timeoutMillis);
    		// A cleared or replaced token means the load finished or was abandoned, so no dialog
    		// is shown.
    		if(list.requestToken == token)
    		{
        		// The dialog is built on this background thread, which needs its own Looper.
        		// loop() keeps the thread serving the dialog until it is dismissed.
        		Looper.prepare();
    			final Looper looper = Looper.myLooper();
    			AlertDialog dialog = new AlertDialog.Builder(list).setMessage("网络超时，继续等待吗？").
    					setPositiveButton(R.string.Yes,
    							new RetryClickListener(this)).
    							setNegativeButton(R.string.No,
    									new CancelClickListener(this)).
    									show();
    			// Stored so that PageLoadThread can dismiss the dialog when the reply arrives.
    			list.timeoutDialog = dialog;
    			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    			{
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
