/*
 * On No in the timeout dialog, forgets the dialog, sends "hide" to ScoreList's handler to close
 * the pending window, and sets requestId to 0 so a late ScoreFetchThread reply is discarded.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class ScoreTimeoutCancelListener implements android.content.DialogInterface.OnClickListener {
	final NetworkTimeoutThread timeoutThread;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		timeoutThread.scores.timeoutDialog = null;
		Message msg;
		msg = timeoutThread.scores.handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", "hide");
		msg.setData(b);
		timeoutThread.scores.handler.sendMessage(msg);
		timeoutThread.scores.requestId = 0;
	}

	ScoreTimeoutCancelListener(NetworkTimeoutThread networktimeoutthread) {
		timeoutThread = networktimeoutthread;
	}
}
