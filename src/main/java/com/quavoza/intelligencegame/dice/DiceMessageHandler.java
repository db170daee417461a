/*
 * Forwards messages whose what lies between 100 and 199 to Comm.handleCommonMessage together with
 * the Difficulty screen; other codes are dropped.
 */
package com.quavoza.intelligencegame.dice;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class DiceMessageHandler extends Handler {
	final Difficulty difficulty;

	DiceMessageHandler(Difficulty difficulty1)
	{
		super();
		difficulty = difficulty1;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		switch (msg.what) {
			default:
				if(msg.what>=0x64&&msg.what<0xC8)Comm.handleCommonMessage(difficulty, msg);
		break;

		}
	}
}
