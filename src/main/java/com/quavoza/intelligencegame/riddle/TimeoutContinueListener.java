/*
 * Yes button of the timeout dialog. It forgets the dialog and, if the same request is still
 * pending, starts another TimeoutWaiter with the default wait that keeps the current request id.
 */
package com.quavoza.intelligencegame.riddle;

import android.content.DialogInterface;

class TimeoutContinueListener implements DialogInterface.OnClickListener {
	final TimeoutWaiter waiter;

	TimeoutContinueListener(TimeoutWaiter timeoutWaiter) {
		this.waiter = timeoutWaiter;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.waiter.riddle.timeoutDialog = null;

		if (this.waiter.riddle.requestId == this.waiter.requestId) {
			TimeoutWaiter nextWaiter = new TimeoutWaiter(
					this.waiter.riddle, 0, false);
			nextWaiter.start();
		}
	}
}
