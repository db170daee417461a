/*
 * Waits 50 ms, then releases the pressed state of the command button chosen by index (0 top, 1
 * middle, anything else bottom). It then sends refreshHandler the matching message: what 2, 3 or 4
 * respectively.
 */
package com.quavoza.intelligencegame.match;

import android.os.Message;

class CommandPressThread extends Thread
{

	public CommandPressThread(MatchPanel mp, int i)
	{
		super();
		panel = mp;
		index = i;
	}

	public void run()
	{
		//延时一段时间
		try
		{
			Thread.sleep(50);
		} catch(Exception e) {
		}

		CommandView commandview;
		if(index == 0)
		{
			commandview = panel.topCommand;
		} else
		if(index == 1)
		{
			commandview = panel.middleCommand;
		} else
		{
			commandview = panel.bottomCommand;
		}
		commandview.setPressed(false, false);
		Message message = new Message();
		if(index == 0)
			message.what = 2;
		else
		if(index == 1)
			message.what = 3;
		else
			message.what = 4;
		panel.refreshHandler.sendMessage(message);
	}

	final MatchPanel panel;
	private int index;
}
