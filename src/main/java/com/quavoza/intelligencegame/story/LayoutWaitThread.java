/*
 * Polls the window layout up to 30 times, 50 ms apart, then posts showAnswerRunnable to the main
 * handler whether or not the layout changed.
 */
package com.quavoza.intelligencegame.story;

import android.graphics.Rect;
import android.view.Display;

class LayoutWaitThread extends Thread {
	final Story story;
	LayoutWaitThread(Story story){
		super();
		this.story=story;
	}
	public void run() {
		int m;		
		for(m=0;m<30;m++){
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				
			}
			Rect r = new Rect();  
	        story.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);  	             
	        Display display=story.getWindow().getWindowManager().getDefaultDisplay();  
	        int screenHeight=display.getHeight();  //含状态栏的高度
	        // A frame that starts at the top and is as tall as the whole display counts as not
	        // settled. Any other frame ends the wait early.
	        if(r.top==0 && screenHeight==r.height()) continue;
	        else break;
		}
		story.mainHandler.post(story.showAnswerRunnable);	
	}
}
