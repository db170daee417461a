/*
 * Yes button of the timeout prompt. If the same request is still pending, it starts another
 * watchdog without advancing pageNo, so the running fetch thread's reply still counts.
 */
package com.quavoza.intelligencegame.rule;

import android.content.DialogInterface;

class TimeoutRetryListener implements DialogInterface.OnClickListener {
	final NetworkTimeoutThread owner;
	
	TimeoutRetryListener(NetworkTimeoutThread owner)
	{
		this.owner = owner;
	}
	public void onClick(DialogInterface dialog, int which) {
		owner.list.dialog = null;
		if(owner.list.pageNo == owner.seq )
    	{
    		new NetworkTimeoutThread(owner.list, 0, false).start();
    	}
	}
}
