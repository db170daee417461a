/*
 * Passes messages whose what is in 100..199 to Comm.handleCommonMessage together with the Options
 * screen. Other messages reach only the base Handler, which does nothing with them.
 */
package com.quavoza.intelligencegame.interchess;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class OptionsMessageHandler extends Handler {
	final Options options;

	OptionsMessageHandler(final Options options) {
		super();
		this.options = options;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if (msg.what >= 100 && msg.what < 200) {
			Comm.handleCommonMessage(this.options, msg);
		}
	}
}
