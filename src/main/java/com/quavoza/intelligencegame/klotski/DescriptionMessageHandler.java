/*
 * Handler bound to a Description screen that passes common-range messages to the shared Comm
 * routine, with that screen as context.
 */
package com.quavoza.intelligencegame.klotski;

import android.os.Handler;
import android.os.Message;

class DescriptionMessageHandler extends Handler {
	final Description description;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only codes 100 to 199 go to Comm.handleCommonMessage; all others are ignored.
		if (msg.what >= 100 && msg.what < 200) {
			com.quavoza.intelligencegame.Comm.handleCommonMessage(description, msg);
		}
	}

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that builds it.
	 */
	DescriptionMessageHandler(Description description) {
		super();
		this.description = description;
	}
}
