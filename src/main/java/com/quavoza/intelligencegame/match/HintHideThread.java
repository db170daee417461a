/*
 * Waits three seconds, then, if the panel is still running, sends message 5 to refreshHandler,
 * which hides the result text.
 */
package com.quavoza.intelligencegame.match;

import android.os.Message;

class HintHideThread extends Thread
{
	public HintHideThread(MatchPanel mp)
	{
		super();
		panel = mp;
	}
	
	public void run()
	{
		//延时一段时间
		try
		{
			Thread.sleep(3000);
		} catch(Exception exception) {
		}
		
		if(panel.running)
		{
			Message message = new Message();
			message.what = 5;
			panel.refreshHandler.sendMessage(message);
		}
	}
	
	final MatchPanel panel;
}
