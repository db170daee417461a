package com.quavoza.intelligencegame.rule;

import android.os.Message;

/**
 * Leaves the tapped row grey for a moment, then tells the list's handler: what 0, arg1 the row,
 * arg2 0 to open it or 1 for the read/unread menu.
 */
class RuleListItemClickThread extends Thread {
	final RuleList list;
	private final int row;
	private final int mode;

	RuleListItemClickThread(RuleList list, int row, int mode)
	{
		super();
		this.list = list;
		this.row = row;
		this.mode = mode;
	}

	public void run()
	{
		//延时一段时间，让选中的灰色显示出来
		try{
			Thread.sleep(200);
		}catch(Exception e){
		}

		Message msg = list.updateHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = row;
		msg.arg2 = mode;
		list.updateHandler.sendMessage(msg);
	}
}
