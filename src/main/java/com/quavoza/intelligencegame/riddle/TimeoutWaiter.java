/*
 * Thread that sleeps for a request's timeout and then, if riddle.requestId still matches the id it
 * captured, asks in a dialog whether to keep waiting. The dialog runs on a Looper prepared on this
 * thread, and that loop quits when the dialog is dismissed.
 */
package com.quavoza.intelligencegame.riddle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class TimeoutWaiter extends Thread {
	final Riddle riddle;
	int requestId;
	private int timeoutMillis;

	public TimeoutWaiter(Riddle riddle, int timeout,
			boolean newRequest) {
		this.riddle = riddle;

		// A new request increments requestCounter and resets it to 1 if it is zero or has
		// overflowed, so new ids are positive and 0 can mean no pending request.
		if (newRequest) {
			Riddle current = this.riddle;
			current.requestCounter = (1 + current.requestCounter);
			if (this.riddle.requestCounter <= 0)
				this.riddle.requestCounter = 1;
			this.riddle.requestId = this.riddle.requestCounter;
		}
		this.requestId = riddle.requestId;

		// A timeout of 0 selects the default of 45 seconds.
		if (timeout != 0)
			this.timeoutMillis = timeout;
		else
			this.timeoutMillis = 45000;
	}

	public void run() {
		try {
			Thread.sleep(this.timeoutMillis);

			if (this.riddle.requestId == this.requestId) {
				// The dialog is built on this background thread, which therefore needs a Looper;
				// loop() blocks until the dismiss listener quits it.
				Looper.prepare();
				final AlertDialog dialog = new AlertDialog.Builder(this.riddle).setMessage(
						this.riddle.getString(R.string.network_timeout_continue_wait))
						.setPositiveButton(R.string.Yes,
								new TimeoutContinueListener(this))
						.setNegativeButton(R.string.No,
								new TimeoutCancelListener(this)).show();
				this.riddle.timeoutDialog = dialog;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						Looper.myLooper().quit();
					}
				});
				Looper.loop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
