/*
 * Polls the visible window frame every 50 ms, up to 30 times, until its top is nonzero or its
 * height differs from the display's, then always posts refreshTask to mainHandler.
 */
package com.quavoza.intelligencegame.weiqi;

import android.graphics.Rect;

class LayoutWaitThread extends Thread {
	final WeiQiActivity activity;
	LayoutWaitThread(WeiQiActivity host) {this.activity = host;}
	public void run() {
		for (int i = 0; i < 30; i++) {
			try {
				sleep(50);
			} catch (Exception e) {
			}
			Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			if (rect.top != 0)
				break;
			if (activity.getWindow().getWindowManager().getDefaultDisplay().getHeight() != rect.height())
				break;
		}
		activity.mainHandler.post(activity.refreshTask);
	}
}
