/*
 * On Yes in the timeout dialog, starts another 45-second wait for the same request, but only if
 * ScoreList still has that request pending.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;

class TimeoutContinueListener implements android.content.DialogInterface.OnClickListener {
	final NetworkTimeoutThread timeoutThread;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		timeoutThread.scores.timeoutDialog = null;
		if (timeoutThread.scores.requestId == timeoutThread.requestId) {
			// Passing newRequest as false keeps the same request id.
			NetworkTimeoutThread tt = new NetworkTimeoutThread(
					timeoutThread.scores, 0, false);
			tt.start();
		}
	}

	TimeoutContinueListener(NetworkTimeoutThread networktimeoutthread) {
		timeoutThread = networktimeoutthread;
	}
}
