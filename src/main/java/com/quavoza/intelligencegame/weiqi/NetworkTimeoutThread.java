/*
 * Watches a pending WeiQiList page request and, if it is still pending after a delay, asks on this
 * thread whether to keep waiting. Pending is tracked through list.lastPageMode: a new request
 * bumps pageMode and records it there, the loader or a cancel sets it to 0, and this thread
 * compares it with the sequence it captured.
 */
package com.quavoza.intelligencegame.weiqi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class NetworkTimeoutThread extends Thread {
	int sequence;
	final WeiQiList list;
	private int timeoutMs;
	
	public NetworkTimeoutThread(WeiQiList list, int timeoutMs, boolean goNext) {
		this.list = list;
		if (goNext) {
			list.pageMode++;
			// Values that wrap or start negative restart at 1, so a request started here has a
			// sequence of at least 1, unlike the 0 that marks no pending request.
			if (list.pageMode <= 0)
				list.pageMode = 1;
			list.lastPageMode = list.pageMode;
		}
		sequence = list.lastPageMode;
		// A timeout of 0 selects the 45-second default.
		if (timeoutMs != 0)
			this.timeoutMs = timeoutMs;
		else
			this.timeoutMs = 45000;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(timeoutMs);
			// An unchanged lastPageMode means neither a reply nor a cancel has come since this
			// thread was created.
			if (list.lastPageMode == sequence) {
				// This background thread needs a Looper to build and show the dialog; loop() keeps
				// the thread serving it until it is dismissed.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				AlertDialog dialog = new AlertDialog.Builder(list)
						.setMessage("网络超时，继续等待吗？")
						.setPositiveButton(R.string.Yes,
								new TimeoutRetryListener(this))
						.setNegativeButton(R.string.No,
								new TimeoutCancelListener(this)).show();
				list.alertDialog = dialog;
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
