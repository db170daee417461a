/*
 * Watchdog for one list request: after a delay it shows a dialog asking whether to keep waiting,
 * but only if the request it was created for is still active. Creating it with beNew starts a new
 * request id; otherwise it watches the current one, as TimeoutRetryListener does.
 */
package com.quavoza.intelligencegame.sokoban;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

class TimeoutThread extends Thread {
	final SokobanList owner;
	int requestId;
	private int timeoutMillis;
	
	public TimeoutThread(SokobanList owner, int timeoutMillis, boolean beNew) {
		super();
		this.owner = owner;
		if (beNew) {
			// The counter wraps back to 1 on overflow, keeping 0 free as the no-request value that
			// other code assigns to activeRequest.
			owner.requestCounter++;
			if (owner.requestCounter <= 0) {
				owner.requestCounter = 1;
			}
			owner.activeRequest = owner.requestCounter;
		}
		this.requestId = owner.activeRequest;
		
		// A zero timeout selects the 45-second default.
		if (timeoutMillis != 0) {
			this.timeoutMillis = timeoutMillis;
		} else {
			this.timeoutMillis = 45 * 1000;
		}
	}
	
	public void run() {
		try {
			Thread.sleep(timeoutMillis);
			if (owner.activeRequest == requestId) {
				// A Looper lets this worker thread build the dialog, and loop() keeps the thread
				// serving it until the dialog is dismissed.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				AlertDialog dialog = new AlertDialog.Builder(owner)
						.setMessage("网络超时，继续等待？")
						.setPositiveButton("是", new TimeoutRetryListener(this))
						.setNegativeButton("否", new TimeoutCancelListener(this))
						.show();
				owner.timeoutDialog = dialog;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						looper.quit();
					}
				});
				Looper.loop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
