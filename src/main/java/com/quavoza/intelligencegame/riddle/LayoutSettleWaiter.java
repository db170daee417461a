/*
 * On its own thread, checks the window's visible frame every 50 ms, at most 30 times (about 1.5
 * seconds). It stops early once the frame's top is non-zero or its height differs from the display
 * height, then always posts onLayoutSettled to the UI handler.
 */
package com.quavoza.intelligencegame.riddle;

import android.graphics.Rect;

class LayoutSettleWaiter extends Thread {
	final Riddle riddle;

	LayoutSettleWaiter(Riddle riddle) {
		this.riddle = riddle;
	}

	public void run() {
		for (int i = 0; i < 30; i++) {
			try {
				Thread.sleep(50L);
			} catch (Exception e) {
			}
			Rect frame = new Rect();
			this.riddle.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			if ((frame.top != 0)
					|| (this.riddle.getWindow().getWindowManager()
							.getDefaultDisplay().getHeight() != frame
							.height()))
				break;
		}
		this.riddle.uiHandler.post(this.riddle.onLayoutSettled);
	}
}
