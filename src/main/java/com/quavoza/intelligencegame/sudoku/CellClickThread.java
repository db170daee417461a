package com.quavoza.intelligencegame.sudoku;

import android.os.Message;

/**
 * Lets the highlight of the tapped cell show for a moment, then asks the list to open its puzzle
 * (SudokuListHandler what 3).
 */
class CellClickThread extends Thread {
	final SudokuList list;
	private final int slot;

	CellClickThread(SudokuList list, int slot) {
		this.list = list;
		this.slot = slot;
	}

	public void run() {
		try {
			sleep(100);
		} catch (Exception e) {
		}
		Message m = new Message();
		m.what = 3;
		m.arg1 = slot;
		list.commHandler.sendMessage(m);
	}
}
