/*
 * No button of the network-timeout dialog. It forgets the dialog, sends "hide" to the status
 * handler and sets requestId to 0, so a detail reply that arrives later is treated as stale.
 */
package com.quavoza.intelligencegame.riddle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class TimeoutCancelListener implements DialogInterface.OnClickListener {
	final TimeoutWaiter waiter;

	TimeoutCancelListener(TimeoutWaiter timeoutWaiter) {
		this.waiter = timeoutWaiter;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.waiter.riddle.timeoutDialog = null;

		Message message = this.waiter.riddle.statusHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", "hide");
		message.setData(bundle);
		this.waiter.riddle.statusHandler.sendMessage(message);
		this.waiter.riddle.requestId = 0;
	}
}
