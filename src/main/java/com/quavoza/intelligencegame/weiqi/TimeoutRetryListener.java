/*
 * Handles "Yes" on the timeout dialog: if the same request is still pending, it starts another
 * NetworkTimeoutThread with the default wait and the current sequence, without bumping pageMode.
 */
package com.quavoza.intelligencegame.weiqi;

import android.content.DialogInterface;

class TimeoutRetryListener implements DialogInterface.OnClickListener {
	final NetworkTimeoutThread owner;

	TimeoutRetryListener(NetworkTimeoutThread owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.list.alertDialog = null;
		if (owner.list.lastPageMode == owner.sequence) {
			NetworkTimeoutThread ntt = new NetworkTimeoutThread(owner.list, 0,
					false);
			ntt.start();
		}
	}
}
