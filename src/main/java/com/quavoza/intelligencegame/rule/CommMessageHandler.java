/*
 * Handler for the Description screen that passes on each message whose what code lies in 100 to
 * 199 to Comm.handleCommonMessage, together with the owning screen.
 */
package com.quavoza.intelligencegame.rule;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class CommMessageHandler extends Handler {
	final Description owner;

	CommMessageHandler(Description owner)
	{
		this.owner = owner;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
        if(msg.what >= 100 && msg.what < 200)
        	Comm.handleCommonMessage(owner, msg);
	}

}
