/*
 * Sends Description-screen messages whose what code is from 100 to 199 to
 * Comm.handleCommonMessage; every other code is ignored after the base Handler call.
 */
package com.quavoza.intelligencegame.weiqi;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class DescriptionMessageHandler extends Handler {
	final Description description;

	DescriptionMessageHandler(Description description) {
		this.description = description;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what >= 100 && msg.what < 200) {
			Comm.handleCommonMessage(description, msg);
		}
	}
}
