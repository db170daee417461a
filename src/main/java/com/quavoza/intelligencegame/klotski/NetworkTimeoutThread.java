/*
 * Waits a set time for a ScoreList request and, if that request is still pending, shows a dialog
 * on its own looper asking whether to keep waiting. Request ids live on ScoreList. The constructor
 * can start a new id, and the fetch and cancel paths reset it to 0.
 */
package com.quavoza.intelligencegame.klotski;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class NetworkTimeoutThread extends Thread {
	private int timeoutMillis;
	int requestId;
	final ScoreList scores;

	@Override
	public void run() {
		try {
			Thread.sleep(timeoutMillis);
			if (scores.requestId == requestId) {
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				AlertDialog dialog = new AlertDialog.Builder(scores)
						.setMessage(
								scores.getString(R.string.network_timeout_continue_wait))
						.setPositiveButton(R.string.Yes,
								new TimeoutContinueListener(this))
						.setNegativeButton(R.string.No,
								new ScoreTimeoutCancelListener(this)).show();
				scores.timeoutDialog = dialog;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						looper.quit();
					}
				});
				// The loop runs until the dialog is dismissed, which quits the looper.
				Looper.loop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public NetworkTimeoutThread(ScoreList scorelist, int millis,
			boolean newRequest) {
		scores = scorelist;
		if (newRequest) {
			scores.requestCounter++;
			// Wraps past overflow to 1, so a new id is never 0 or negative, since 0 marks a
			// finished or cancelled request.
			if (scores.requestCounter <= 0)
				scores.requestCounter = 1;
			scores.requestId = scores.requestCounter;
		}
		requestId = scores.requestId;
		// A value of 0 selects the default wait of 45 seconds.
		if (millis == 0)
			timeoutMillis = 45000;
		else
			timeoutMillis = millis;
	}
}
