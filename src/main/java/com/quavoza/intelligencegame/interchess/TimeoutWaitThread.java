/*
 * Watches one list request. After the delay, which is 45 seconds when millis is 0, it checks
 * whether requestToken still equals its token. If so, it asks whether to keep waiting. A first
 * value of true draws a new token from requestCounter; otherwise the current token is reused. The
 * dialog runs on a Looper prepared on this thread, and the Looper quits when the dialog is
 * dismissed.
 */
package com.quavoza.intelligencegame.interchess;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class TimeoutWaitThread extends Thread {
	final ChessList list;
	private int timeoutMillis;
	int token;

	public TimeoutWaitThread(final ChessList list, final int millis, final boolean first) {
		this.list = list;
		if (first) {
			this.list.requestCounter++;
			// The wraparound guard keeps tokens positive, because 0 marks no pending request.
			if (this.list.requestCounter <= 0)
				this.list.requestCounter = 1;
			this.list.requestToken = this.list.requestCounter;
		}
		this.token = this.list.requestToken;
		if (millis != 0) {
			this.timeoutMillis = millis;
		} else {
			this.timeoutMillis = 45000;
		}
	}

	@Override
	public void run() {
		try {
			Thread.sleep(this.timeoutMillis);
			if (list.requestToken == this.token) {
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				final AlertDialog dialog = new AlertDialog.Builder(list).setMessage(
						list.getString(R.string.network_timeout_continue_wait))
						.setPositiveButton(R.string.Yes,
								new RetryWaitListener(this)).setNegativeButton(
								R.string.No, new CancelWaitListener(this)).show();
				list.waitDialog = dialog;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(final DialogInterface d) {
						looper.quit();
					}
				});
				// Blocks until onDismiss quits the Looper, and then the thread ends.
				Looper.loop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
