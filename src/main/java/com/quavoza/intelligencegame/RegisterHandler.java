/*
 * Passes messages whose what is 100 to 199 to Comm.handleCommonMessage for Register and ignores
 * all others.
 */
package com.quavoza.intelligencegame;

import android.os.Handler;
import android.os.Message;

class RegisterHandler extends Handler
{
	final Register register;
	RegisterHandler(Register in)
	{
		register=in;
	}
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if(msg.what>=100&&msg.what<200)
		{
			Comm.handleCommonMessage(register,msg);
		}
	}
}
