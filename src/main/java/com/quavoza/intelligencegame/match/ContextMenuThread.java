/*
 * Snapshots selectedMatch and moveCount at construction and checks them again 800 ms later. It
 * sends message 0 to refreshHandler only if neither changed, so the menu appears only when the
 * same selection stays unmoved for the whole delay.
 */
package com.quavoza.intelligencegame.match;

import android.os.Message;

class ContextMenuThread extends Thread
{

	public ContextMenuThread(MatchPanel mp)
	{
		super();
		panel = mp;
		selectedMatch = mp.selectedMatch;
		moveCount = mp.moveCount;
	}

	public void run()
	{
		//延时一段时间
		try
		{
			Thread.sleep(800);
		} catch(Exception exception) {
		}
		
		if(selectedMatch == panel.selectedMatch && moveCount == panel.moveCount)
		{
			Message message = new Message();
			message.what = 0;
			panel.refreshHandler.sendMessage(message);
		}		
	}

	final MatchPanel panel;
	private int selectedMatch;
	private int moveCount;
}
