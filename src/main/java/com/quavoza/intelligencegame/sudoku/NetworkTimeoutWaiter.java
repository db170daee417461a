/*
 * Waits a set time for a score request and, if that request is still pending, asks whether to keep
 * waiting. Request ids in ScoreList link this class, ScoreListFetcher and the dialog listeners: a
 * nonzero currentRequestId marks the pending request, and 0 means none.
 */
package com.quavoza.intelligencegame.sudoku;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class NetworkTimeoutWaiter extends Thread {
	final ScoreList list;
	int requestToken;
	private int timeoutMs;

	public NetworkTimeoutWaiter(ScoreList list, int ms, boolean newToken) {
		this.list = list;
		if(newToken)	{
			// lastRequestId goes back to 1 after overflow, so a new request never gets 0, the
			// value for no request.
			this.list.lastRequestId++;
			if(this.list.lastRequestId<=0)
				this.list.lastRequestId = 1;
			this.list.currentRequestId = this.list.lastRequestId;
		}
		requestToken = this.list.currentRequestId;
		// A value of 0 ms picks the 45 s default.
		if(ms!=0)
			this.timeoutMs = ms;
		else
			this.timeoutMs = 45*1000;
	}
	@Override
	public void run() {
		try {
			sleep(timeoutMs);
			if(list.currentRequestId==requestToken)		{
				// A Looper is needed to show a dialog from this thread. loop() then blocks the
				// thread until the dialog is dismissed.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				AlertDialog dialog = new AlertDialog.Builder(list)
				.setMessage(list.getString(R.string.network_timeout_continue_wait))
				.setPositiveButton(R.string.Yes, new ContinueWaitListener(this))
				.setNegativeButton(R.string.No, new CancelWaitListener(this))
				.show();
				// The dialog is stored so ScoreListFetcher can close it when the reply arrives.
				list.timeoutDialog = dialog;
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
