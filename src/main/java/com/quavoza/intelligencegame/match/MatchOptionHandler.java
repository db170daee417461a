/*
 * Passes messages whose what lies in 100 to 199 to Comm.handleCommonMessage with the MatchOption
 * screen; other codes get only the base handling.
 */
package com.quavoza.intelligencegame.match;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class MatchOptionHandler extends Handler
{
	
	MatchOptionHandler(MatchOption op)
	{
		super();
		option = op;
	}
	
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		if(message.what >= 100 && message.what < 200)
			Comm.handleCommonMessage(option, message);
	}

	final MatchOption option;
}
