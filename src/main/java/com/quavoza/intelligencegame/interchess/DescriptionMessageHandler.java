/*
 * Passes messages whose what is in 100..199 to Comm.handleCommonMessage together with the
 * Description screen. Other messages reach only the base Handler, whose handleMessage does
 * nothing.
 */
package com.quavoza.intelligencegame.interchess;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class DescriptionMessageHandler extends Handler {
	final Description description;

	DescriptionMessageHandler(final Description description) {
		super();
		this.description = description;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if (msg.what >= 100 && msg.what < 200) {
			Comm.handleCommonMessage(this.description, msg);
		}
	}
}
