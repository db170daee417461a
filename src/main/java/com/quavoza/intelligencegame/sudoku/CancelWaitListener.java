/*
 * Handles the answer to stop waiting: it clears the stored dialog, tells messageHandler to hide,
 * and sets currentRequestId to 0 so that ScoreListFetcher drops a late reply.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class CancelWaitListener implements DialogInterface.OnClickListener {
	final NetworkTimeoutWaiter timer;

	CancelWaitListener(NetworkTimeoutWaiter Timer) {
		timer = Timer;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		timer.list.timeoutDialog = null;
		
		Message msg = timer.list.messageHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", "hide");
		msg.setData(b);
		timer.list.messageHandler.sendMessage(msg);
		
		timer.list.currentRequestId = 0;
	}
}
