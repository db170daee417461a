/*
 * When the player stops waiting, clears the stored dialog, asks messageHandler to hide the waiting
 * message, and sets unusedU to 0, which ends PuzzleLoadThread's polling loop and keeps pending
 * timeout threads from showing their dialog.
 */
package com.quavoza.intelligencegame.tangram;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class TimeoutCancelListener implements DialogInterface.OnClickListener {
    final TangramTimeoutThread timeoutThread;

    TimeoutCancelListener(TangramTimeoutThread timeoutThread) {
        this.timeoutThread = timeoutThread;
    }

	public void onClick(DialogInterface dialog, int which) {
		timeoutThread.tangram.alertDialog = null;
		Message message = timeoutThread.tangram.messageHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", "hide");
		message.setData(b);
		timeoutThread.tangram.messageHandler.sendMessage(message);
		timeoutThread.tangram.unusedU = 0;
	}
}
