/*
 * No button of the timeout prompt. It forgets the dialog, hides the progress dialog and sets
 * pageNo to 0, so the pending fetch for that page no longer matches and its reply is dropped.
 */
package com.quavoza.intelligencegame.rule;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class TimeoutCancelListener implements DialogInterface.OnClickListener {
	final NetworkTimeoutThread owner;
	
	TimeoutCancelListener(NetworkTimeoutThread owner)
	{
		this.owner = owner;
	}
	public void onClick(DialogInterface dialog, int which) {
		owner.list.dialog = null;
		Message msg = owner.list.stateHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", "hide");
		msg.setData(bundle);
		owner.list.stateHandler.sendMessage(msg);
		owner.list.pageNo = 0;
	}

}
