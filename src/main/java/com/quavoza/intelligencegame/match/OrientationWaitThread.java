/*
 * Polls the visible window frame every 50 ms, up to 30 times (about 1.5 seconds). It stops early
 * once the frame's top is non-zero or its height differs from the display height. Either way it
 * then posts hintTask to the main handler.
 */
package com.quavoza.intelligencegame.match;

import android.graphics.Rect;

class OrientationWaitThread extends Thread
{
	OrientationWaitThread(MatchPanel mp)
	{
		super();
		panel = mp;
	}
	
	public void run()
	{
		for(int i = 0; i < 30; i++)
		{
			//延时一段时间
			try
			{
				Thread.sleep(50);
			} catch(Exception exception) {
			}
			
			Rect rect = new Rect();
	        panel.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
	        if(rect.top != 0 || 
	        	panel.getWindow().getWindowManager().getDefaultDisplay().getHeight() != rect.height())
	        {
	        	break;
	        }
		}
		panel.mainHandler.post(panel.hintTask);
		return;
	}
	
	final MatchPanel panel;
}
