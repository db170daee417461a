/*
 * Polls every 50 ms, up to 30 times (about 1.5 s), until the visible frame has a nonzero top or
 * differs from the display height. It then posts the game's hint runnable to the UI handler either
 * way.
 */
package com.quavoza.intelligencegame.sudoku;

import android.graphics.Rect;
import android.view.Window;

class LayoutWaitThread extends Thread {
	final Sudoku game;
	LayoutWaitThread(Sudoku sudoku) {
		game = sudoku;
	}
	public void run() {
		// wait until the window has been laid out
		for (int i=0; i<30; i++) {
			try {
				Thread.sleep(50);
			} catch(Exception e) {};
			Rect rectgle= new Rect();
			Window window= game.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			if (rectgle.top != 0 || game.getWindow().getWindowManager().getDefaultDisplay().getHeight() != rectgle.height()) break;
		}
		
		game.uiHandler.post(game.hintRunnable);

	}
}
