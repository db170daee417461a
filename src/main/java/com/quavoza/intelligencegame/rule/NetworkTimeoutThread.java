/*
 * Watchdog for a rule page request. It sleeps for the timeout and, if the page sequence number it
 * captured is still current, asks on its own Looper whether to keep waiting. RuleListFetchThread
 * and TimeoutCancelListener set pageNo to 0, which turns a pending watchdog into a no-op.
 */
package com.quavoza.intelligencegame.rule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class NetworkTimeoutThread extends Thread {
	final RuleList list;
	
    private int timeoutMs;
    int seq;

    public NetworkTimeoutThread(RuleList ruleList, int timeout, boolean isthis) {
    	super();
    	list = ruleList;
        // A new request takes the next pageStep, wrapping to 1 when the counter overflows to zero
        // or below. This keeps 0 free to mean nothing pending.
        if(isthis)
        {
            list.pageStep++;
            if( list.pageStep <= 0 )
            	list.pageStep = 1;
            list.pageNo = list.pageStep;
        }
    	seq = list.pageNo;
        // A timeout of 0 selects the 45-second default.
        if( timeout != 0 )
            timeoutMs = timeout;
        else 
        	timeoutMs= 45000;
    }

    public void run() {
    	try{
    		Thread.sleep(timeoutMs);    
        	
        	if( list.pageNo == seq )
        	{
        		// A Looper is needed to build the dialog on this background thread. loop() then
        		// keeps the thread running until the dialog is dismissed.
        		Looper.prepare();
        		final Looper looper = Looper.myLooper();
        		AlertDialog dialog = new AlertDialog.Builder(list)
                                          .setMessage("网络超时，继续等待吗？")
                                          .setPositiveButton(R.string.Yes, new TimeoutRetryListener(this))
                                          .setNegativeButton(R.string.No, new TimeoutCancelListener(this))
                                          .show();
        		// The dialog is stored so RuleListFetchThread can dismiss the prompt if the page
        		// arrives after it appeared.
        		list.dialog = dialog;
        		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        			public void onDismiss(DialogInterface d) {
        				looper.quit();
        			}
        		});
        		Looper.loop();
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
 }
