/*
 * Waits one second on its own thread, then, if the riddle screen is still running, sends a message
 * with what 0 to its progress handler.
 */
package com.quavoza.intelligencegame.riddle;

import android.os.Message;

class DelayedProgressSender extends Thread {
	final Riddle riddle;

	DelayedProgressSender(Riddle riddle) {
		this.riddle = riddle;
	}

	public void run() {
		try {
			Thread.sleep(1000L);
		} catch (Exception e) {
		}

		if (this.riddle.running) {
			Message message = new Message();
			message.what = 0;
			this.riddle.showProgressHandler.sendMessage(message);
		}
	}
}
