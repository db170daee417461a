/*
 * Handles "No" on the network timeout dialog: forgets the dialog, asks the progress handler to
 * hide the progress, and sets lastPageMode to 0 so ProblemListLoader drops a late reply.
 */
package com.quavoza.intelligencegame.weiqi;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class TimeoutCancelListener implements DialogInterface.OnClickListener {
	final NetworkTimeoutThread owner;

	TimeoutCancelListener(NetworkTimeoutThread owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.list.alertDialog = null;
		Message message1 = owner.list.progressHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", "hide");
		message1.setData(b);
		owner.list.progressHandler.sendMessage(message1);
		owner.list.lastPageMode = 0;
	}
}
