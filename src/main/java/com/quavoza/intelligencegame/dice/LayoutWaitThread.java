/*
 * Polls the window every 50 ms, up to 30 times (about 1.5 s), while its visible frame still starts
 * at 0 and matches the display height, then posts layoutRunnable to the UI thread.
 */
package com.quavoza.intelligencegame.dice;

import android.graphics.Rect;

	class LayoutWaitThread extends Thread {
		final DiceActivity activity;
		
		LayoutWaitThread(DiceActivity activity) {
			super();
			this.activity=activity;
		}
		
		@Override
		public void run() {
			for(int i=0;i<30;i++) {
				try {
					Thread.sleep(50);
				} catch(Exception e) {
					//do nothing
				}
				Rect r = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				if(r.top==0&&activity.getWindow().getWindowManager().getDefaultDisplay().getHeight()==r.height()) {
					continue;
				} else {
					break;
				}
			}
			activity.handler.post(activity.layoutRunnable);
		}//run
	}//LayoutWaitThread
