/*
 * When the player keeps waiting, starts a new default 45-second TangramTimeoutThread under the
 * same snapshot, but only while the request is still pending, that is while unusedU still equals
 * that snapshot.
 */
package com.quavoza.intelligencegame.tangram;

import android.content.DialogInterface;

class TimeoutRetryListener implements DialogInterface.OnClickListener {
    final TangramTimeoutThread timeoutThread;

    TimeoutRetryListener(TangramTimeoutThread timeoutThread) {
        this.timeoutThread = timeoutThread;
    }

	public void onClick(DialogInterface dialog, int which) {
		//继续等待，沿用原快照号
		timeoutThread.tangram.alertDialog = null;
		if(timeoutThread.tangram.unusedU == timeoutThread.snapshotId)
			new TangramTimeoutThread(timeoutThread.tangram, 0, false).start();
	}
}
