/*
 * Handles the answer to keep waiting by starting another default 45 s NetworkTimeoutWaiter with
 * the same token, but only while that request is still pending.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

class ContinueWaitListener implements DialogInterface.OnClickListener {
	final NetworkTimeoutWaiter timer;

	ContinueWaitListener(NetworkTimeoutWaiter Timer) {
		timer = Timer;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		timer.list.timeoutDialog = null;
		if(timer.list.currentRequestId==timer.requestToken)
			(new NetworkTimeoutWaiter(timer.list, 0, false)).start();	//再等一次
	}
}
