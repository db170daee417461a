/*
 * Polls every 50 ms, at most 30 times (about 1.5 s), until the visible window frame no longer
 * starts at 0 or fill the full display height. It then posts onLayoutReady to the UI thread in
 * either case.
 */
package com.quavoza.intelligencegame.detective;

import android.graphics.Rect;

class LayoutWaitThread extends Thread {
	final Detective detective;

	LayoutWaitThread(Detective detective) {
		this.detective = detective;
	}

	@Override
	public void run() {
		for(int t = 0;t < 30;t++) {
			try {
				Thread.sleep(50);
			} catch(Exception e) {
			}
			Rect r1 = new Rect();
			detective.getWindow().getDecorView().getWindowVisibleDisplayFrame(r1);
			if(r1.top != 0 || detective.getWindow().getWindowManager().getDefaultDisplay().getHeight() != r1.height()) {
				break;
			}
		}
		detective.uiHandler.post(detective.onLayoutReady);
	}
}
