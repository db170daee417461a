/*
 * Background thread that polls up to 30 times, 50 ms apart, until the window's visible frame has a
 * nonzero top or a height different from the display. It then posts the activity's replayTask to
 * uiHandler, even if the condition was never met.
 */
package com.quavoza.intelligencegame.sokoban;

import android.graphics.Rect;

class LayoutWaiter extends Thread {	//等待布局调整完成
	final SokobanActivity activity;
	LayoutWaiter(SokobanActivity activity){
		this.activity=activity;
	}
	public void run(){
		Rect frame;
		for (int i = 0; i < 30; i++) {	//最多等30次，每次50毫秒
			try {
				Thread.sleep(50);
			} catch (Exception ex) {}
			frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	        if (frame.top != 0||activity.getWindow().getWindowManager().getDefaultDisplay().getHeight()!=frame.height())
	        	break;
		}
		activity.uiHandler.post(activity.replayTask);
	}
}
