/*
 * On confirmation, starts a LookForUserThread for the Register screen that the click listener
 * belongs to.
 */
package com.quavoza.intelligencegame;

import android.content.DialogInterface;

class LookForUserConfirmListener implements DialogInterface.OnClickListener
{
	final RegisterClickListener listener;
	LookForUserConfirmListener(RegisterClickListener in)
	{
		listener=in;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		new LookForUserThread(listener.register).start();
	}
}
