/*
 * Main-thread handler for the puzzle list: codes 100 to 199 go to Comm.handleCommonMessage, and
 * code 0 acts on a row tap.
 */
package com.quavoza.intelligencegame.weiqi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class WeiQiListHandler extends Handler {
	final WeiQiList list;
	WeiQiListHandler(WeiQiList list) { this.list = list; }
    
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what >= 100 && msg.what < 200)
			Comm.handleCommonMessage(list, msg);
		else {
			switch (msg.what) {
			case 0:
				// arg1 is the row within the page and arg2 the action: 0 opens item
				// pageOffset+arg1 in WeiQiActivity, 1 opens the context menu; other codes are
				// ignored.
				if (msg.arg2 == 0) {
					list.itemViews[msg.arg1].setBackgroundColor(0xFFffffff);
					Intent intent = new Intent(list, WeiQiActivity.class);
					intent.putExtra("itemno", list.pageOffset+msg.arg1);
					intent.putExtra("itemsum", list.totalCount);
					list.startActivityForResult(intent, 0);
					list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else if (msg.arg2 == 1) {
					list.openContextMenu(list.getListView());
				}
				break;
			}
		}
	}
}
