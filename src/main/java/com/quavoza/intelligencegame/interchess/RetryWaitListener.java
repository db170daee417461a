/*
 * On "Yes" in the timeout dialog, it forgets the dialog. If the request is still pending, it
 * starts another 45-second wait that reuses the same token, because first is false.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.DialogInterface;

class RetryWaitListener implements DialogInterface.OnClickListener {
	final TimeoutWaitThread waiter;

	RetryWaitListener(final TimeoutWaitThread waiter) {
		this.waiter = waiter;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.waiter.list.waitDialog = null;
		if (this.waiter.list.requestToken == this.waiter.token) {
			final TimeoutWaitThread t = new TimeoutWaitThread(this.waiter.list, 0, false);
			t.start();
		}
	}

}
