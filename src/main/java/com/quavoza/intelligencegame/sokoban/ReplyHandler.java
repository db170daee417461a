/*
 * Forwards messages whose what code lies in 100 to 199 to Comm's shared handling for the owner
 * screen; all other codes are ignored.
 */
package com.quavoza.intelligencegame.sokoban;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class ReplyHandler extends Handler {
	final Description owner;
	ReplyHandler(Description owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what >= 100 && msg.what < 200) {
			Comm.handleCommonMessage(owner, msg);
		}
	}
}
