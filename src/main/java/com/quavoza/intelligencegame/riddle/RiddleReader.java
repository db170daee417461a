package com.quavoza.intelligencegame.riddle;

import android.os.Message;

/**
 * A tap (mode 0) or long press (mode 1) on a row: after a short pause, so that the highlight
 * shows, the list's handler opens the riddle or the row's menu.
 */
class RiddleReader extends Thread {
	final RiddleList list;
	private final int index;
	private final int mode;

	RiddleReader(RiddleList list, int index, int mode) {
		this.list = list;
		this.index = index;
		this.mode = mode;
	}

	public void run() {
		try {
			Thread.sleep(200L);
		} catch (Exception e) {
		}
		Message message = this.list.listHandler.obtainMessage(0, this.index, this.mode);
		this.list.listHandler.sendMessage(message);
	}
}
