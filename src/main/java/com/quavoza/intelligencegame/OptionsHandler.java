/*
 * Passes messages whose what is 100 to 199 to Comm.handleCommonMessage for Options and ignores all
 * others.
 */
package com.quavoza.intelligencegame;

import android.os.Handler;
import android.os.Message;

class OptionsHandler extends Handler
{
	final Options options;
	OptionsHandler(Options in)
	{
		options=in;
	}
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if(msg.what>=100&&msg.what<200)
		{
			Comm.handleCommonMessage(options,msg);
		}
	}
}
