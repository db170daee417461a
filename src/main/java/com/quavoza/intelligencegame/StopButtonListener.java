/*
 * Sets register.cancelled, which LookForUserThread checks before each new attempt, so the lookup
 * ends after the current one.
 */
package com.quavoza.intelligencegame;

import android.content.DialogInterface;

class StopButtonListener implements DialogInterface.OnClickListener
{
	final RegisterProgressHandler handler;
	StopButtonListener(RegisterProgressHandler in)
	{
		handler=in;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		handler.register.cancelled=true;
	}
}
