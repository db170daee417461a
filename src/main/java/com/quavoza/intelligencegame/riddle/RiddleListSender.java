/*
 * Waits out a page request and, if it is still pending, asks on its own thread whether to keep
 * waiting. Yes starts another waiter for the same request number, and no abandons the request.
 */
package com.quavoza.intelligencegame.riddle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

/**
 * The list's timeout: if the page request is still pending after the timeout (45 s for 0), asks
 * whether to keep waiting; no stops waiting and hides the progress dialog.
 */
class RiddleListSender extends Thread {
	final RiddleList list;
	private final int requestId;
	private final int timeoutMillis;

	RiddleListSender(RiddleList list, int timeout, boolean newRequest) {
		this.list = list;
		if (newRequest) {
			// A new request gets a fresh positive number, and the counter wraps back to 1 on
			// overflow. A continued wait keeps the current number.
			list.requestCounter++;
			if (list.requestCounter <= 0)
				list.requestCounter = 1;
			list.requestId = list.requestCounter;
		}
		this.requestId = list.requestId;
		this.timeoutMillis = timeout != 0 ? timeout : 45000;
	}

	public void run() {
		try {
			Thread.sleep(this.timeoutMillis);
		} catch (Exception e) {
		}
		// The request was answered, abandoned or replaced while this thread slept.
		if (this.list.requestId != this.requestId)
			return;
		// The dialog is built on this worker thread, so the thread needs its own Looper. loop()
		// then blocks until the dismiss listener quits it.
		Looper.prepare();
		AlertDialog dialog = new AlertDialog.Builder(this.list)
				.setMessage(this.list.getString(R.string.network_timeout_continue_wait))
				.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						list.timeoutDialog = null;
						if (list.requestId == requestId)
							new RiddleListSender(list, 0, false).start();
					}
				}).setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						list.timeoutDialog = null;
						// Zero makes TitlesFetcher discard a late reply.
						list.requestId = 0;
						list.runOnUiThread(new Runnable() {
							public void run() {
								list.progressDialog.hide();
							}
						});
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				Looper.myLooper().quit();
			}
		});
		dialog.show();
		this.list.timeoutDialog = dialog;
		Looper.loop();
	}
}
