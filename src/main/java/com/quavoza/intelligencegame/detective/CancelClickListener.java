/*
 * Answers the No button of the network-timeout dialog: it clears the list's dialog reference,
 * hides the loading dialog through the list's handler and drops the pending request.
 */
package com.quavoza.intelligencegame.detective;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final TimeoutThread owner;
	
	CancelClickListener(TimeoutThread owner)
	{
		this.owner = owner;
	}
	
    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.list.timeoutDialog = null;
		Message msg = owner.list.messageHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", "hide");
		msg.setData(bundle);
		owner.list.messageHandler.sendMessage(msg);
			    					
		// A zero token no longer matches any loader's or timer's copy, so a late reply is ignored
		// and no further timeout dialog appears.
		owner.list.requestToken = 0;
	}
}
