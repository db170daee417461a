/*
 * Passes messages whose what lies in 100 to 199 to Comm.handleCommonMessage with the Difficulty
 * screen; every other code gets only the base handling.
 */
package com.quavoza.intelligencegame.match;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class DifficultyHandler extends Handler
{

	DifficultyHandler(Difficulty dp)
	{
		super();
		this.dp = dp;
	}

	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		if(message.what >= 100 && message.what < 200)
			Comm.handleCommonMessage(dp, message);
	}

	final Difficulty dp;
}
