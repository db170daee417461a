/*
 * No-button handler of the network timeout dialog. It gives up on the pending request by hiding
 * the progress dialog, clearing activeRequest so a running PicLoadThread stops polling and drops
 * its reply, and clearing loading.
 */
package com.quavoza.intelligencegame.sokoban;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class TimeoutCancelListener implements DialogInterface.OnClickListener {
	final TimeoutThread owner;
	TimeoutCancelListener(TimeoutThread owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int what) {
		owner.owner.timeoutDialog = null;
		Message msg = owner.owner.progressHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", "hide");
		msg.setData(b);
		owner.owner.progressHandler.sendMessage(msg);
		owner.owner.activeRequest = 0;
		owner.owner.loading = false;
	}
}
