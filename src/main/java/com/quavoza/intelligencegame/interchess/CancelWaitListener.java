/*
 * Handles the "No" choice of the timeout dialog. It clears requestToken to 0, so a late
 * ChessListLoader reply no longer matches its token and is dropped.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.DialogInterface;

class CancelWaitListener implements DialogInterface.OnClickListener {
	final TimeoutWaitThread waiter;

	CancelWaitListener(final TimeoutWaitThread waiter) {
		this.waiter = waiter;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.waiter.list.waitDialog = null;
		this.waiter.list.progressDialog.dismiss();
		this.waiter.list.requestToken = 0;
	}
}
