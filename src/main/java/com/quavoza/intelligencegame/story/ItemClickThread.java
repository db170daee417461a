package com.quavoza.intelligencegame.story;

import android.os.Message;

/**
 * After a short pause, so that the grey row shows, hands the row to StoryListHandler: mode 0 opens
 * the story, mode 1 opens the context menu.
 */
class ItemClickThread extends Thread {
	final StoryList list;
	private final int row;
	private final int mode;

	ItemClickThread(StoryList list, int row, int mode) {
		super();
		this.list = list;
		this.row = row;
		this.mode = mode;
	}

	public void run() {
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}
		Message msg = list.uiHandler.obtainMessage(0, row, mode);
		list.uiHandler.sendMessage(msg);
	}
}
