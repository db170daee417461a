/*
 * Yes-button handler of the timeout dialog. If the same request is still active, it starts another
 * TimeoutThread that keeps that request id and waits the default 45 seconds again.
 */
package com.quavoza.intelligencegame.sokoban;

import android.content.DialogInterface;

class TimeoutRetryListener implements DialogInterface.OnClickListener {
	final TimeoutThread owner;
	TimeoutRetryListener(TimeoutThread owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int what) {
		owner.owner.timeoutDialog = null;
		if (owner.owner.activeRequest == owner.requestId) {
			TimeoutThread timeoutThread = new TimeoutThread(owner.owner, 0, false);
			timeoutThread.start();
		}
	}
}
