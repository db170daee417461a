/*
 * While the game runs, counts seconds up to adDelay, then sends message 4 to wrongHandler. It then
 * picks a new delay of 1200 seconds plus a multiple of 40, which gives a range of 1200 to 3560.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Message;

class PromptTimerThread extends Thread {
	final Sudoku game;
	private int elapsedSeconds = 0;
	public PromptTimerThread(Sudoku sudoku) {
		this.game = sudoku;
	}
	public void run() {
		while (this.game.running) {
			for (;this.game.running && elapsedSeconds++ < this.game.adDelay;) {
				try {
					Thread.sleep(1000);
				}catch(Exception e) {}
			}
			if (this.game.running) {
				Message message = new Message();
				message.what = 4;
				this.game.wrongHandler.sendMessage(message);
				this.game.adDelay = (int)(60*(Math.random()))*40 + 60 * 20;
				elapsedSeconds = 0;
			}
		}
	}
}
