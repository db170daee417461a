package com.quavoza.intelligencegame.interchess;

import android.os.Message;

/**
 * After a short pause, so that the grey row shows, hands the row to ChessListMessageHandler: mode 0
 * opens the problem, mode 1 opens the context menu.
 */
class MarkReadThread extends Thread {
	final ChessList list;
	private final int index;
	private final int mode;

	MarkReadThread(ChessList list, int index, int mode) {
		super();
		this.list = list;
		this.index = index;
		this.mode = mode;
	}

	public void run() {
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}
		list.messageHandler.sendMessage(list.messageHandler.obtainMessage(0, index, mode));
	}
}
