/*
 * Handles row actions for DetectiveList: codes 100 to 199 go to Comm's shared handler, and code 0
 * either opens a case or opens the list's context menu.
 */
package com.quavoza.intelligencegame.detective;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class DetectiveListHandler extends Handler
{
	final DetectiveList list;

	DetectiveListHandler(DetectiveList list)
	{
		this.list = list;
	}

	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		if(message.what >= 100 && message.what < 200)
		{
			Comm.handleCommonMessage(list,message);
		}
		else
		{
			switch(message.what)
			{
			case 0:
				// arg1 is the row within the current page and arg2 picks the action. arg2 0 resets
				// the row background and opens Detective for item pageStart+arg1, so row 3 on the
				// page starting at 20 is item 23. arg2 1 opens the context menu.
				if(message.arg2 == 0)
				{
					list.itemViews[message.arg1].setBackgroundColor(Color.WHITE);
					Intent intent = new Intent(list,Detective.class);
					intent.putExtra("itemno", list.pageStart+message.arg1);
					intent.putExtra("itemsum", list.totalCount);
					list.startActivityForResult(intent, 0);
					list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else if(message.arg2 == 1)
				{
					list.openContextMenu(list.getListView());
				}
				break;
			default:
				break;
			}
		}
    	return;
	}
}
