package com.quavoza.intelligencegame.detective;

import android.os.Message;

/**
 * Lets the grey highlight of a tapped or long-pressed row show, then asks the list handler to open
 * the case (mode 0) or the context menu (mode 1).
 */
class ItemReadThread extends Thread
{
	final DetectiveList list;
	private final int row;
	private final int mode;

	ItemReadThread(DetectiveList list, int row, int mode)
	{
		this.list = list;
		this.row = row;
		this.mode = mode;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(200);
		}
		catch(Exception e)
		{
		}
		Message msg = list.listHandler.obtainMessage(0, row, mode);
		list.listHandler.sendMessage(msg);
	}
}
