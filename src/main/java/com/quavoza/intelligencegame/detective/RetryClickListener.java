/*
 * On Yes in the timeout dialog, clears the dialog reference and, if the same request is still
 * pending, starts another 45 s wait under the same token.
 */
package com.quavoza.intelligencegame.detective;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
	final TimeoutThread owner;
	
	RetryClickListener(TimeoutThread owner)
	{
		this.owner = owner;
	}
	
    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.list.timeoutDialog = null;
		if(owner.list.requestToken == owner.token)
		{
        	(new TimeoutThread(owner.list, 0, false)).start();
		}
	}
}
