package com.quavoza.intelligencegame.sokoban;

import android.os.Message;

/**
 * Keeps the pressed cell highlighted for a moment, then asks picHandler (what 3) to open its level.
 */
class CellPressThread extends Thread {
	final SokobanList list;
	private final int cell;
	CellPressThread(SokobanList list, int cell) {
		this.list = list;
		this.cell = cell;
	}
	public void run() {
		try {
			Thread.sleep(50);
		} catch (Exception e) {
		}
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = cell;
		list.picHandler.sendMessage(msg);
	}
}
