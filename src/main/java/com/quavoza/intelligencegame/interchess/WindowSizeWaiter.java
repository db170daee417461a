/*
 * Waits up to 30 polls of 50 ms (about 1.5 s) for the window layout to settle, then posts
 * showAnswerTask. It stops early once the visible frame's top is nonzero or its height differs
 * from the display height; the task is posted even after a timeout.
 */
package com.quavoza.intelligencegame.interchess;

import android.graphics.Rect;

class WindowSizeWaiter extends Thread
{	
	final ChessActivity activity;
	
	WindowSizeWaiter(ChessActivity a)
	{
		super();
		activity = a;
	}
	
	public void run()
	{
		for ( int msecs=0; msecs<30; msecs++)
		{
			try
			{
				Thread.sleep(50);
			}
			catch(Exception ex)
			{			
			}
			
			Rect frame = new Rect(); 
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			
			if( (frame.top != 0) 
				|| (activity.getWindow().getWindowManager().getDefaultDisplay().getHeight() != frame.height()) )
				break;
		}		
		
		
        activity.uiHandler.post(activity.showAnswerTask);
	}
}
