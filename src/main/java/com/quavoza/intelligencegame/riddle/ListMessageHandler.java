/*
 * Routes messages for the riddle list: what 100 to 199 goes to Comm.handleCommonMessage, and what
 * 0 acts on a row, with arg1 as the row index and arg2 choosing the action.
 */
package com.quavoza.intelligencegame.riddle;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class ListMessageHandler extends Handler {
	final RiddleList list;

	ListMessageHandler(RiddleList riddleList) {
		this.list = riddleList;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if ((msg.what >= 100) && (msg.what < 200))
			Comm.handleCommonMessage(this.list, msg);
		else
			switch (msg.what) {
			default:
				break;
			case 0:
				// arg2 0 clears the row highlight to white (-1) and opens the Riddle screen for
				// that row. The item number is row plus firstIndex, so row 3 with firstIndex 10
				// gives 13.
				if (msg.arg2 == 0) {
					this.list.rowViews[msg.arg1]
							.setBackgroundColor(-1);

					Intent intent = new Intent(this.list, Riddle.class);
					intent.putExtra("action", "open");
					intent.putExtra("riddletype", this.list.riddleType);
					intent.putExtra("question",
							this.list.titles[msg.arg1]);
					intent.putExtra("itemno", msg.arg1
							+ this.list.firstIndex);
					intent.putExtra("itemsum", this.list.totalCount);

					// Only word riddles pass a difficulty.
					if (this.list.riddleType.equals(this.list
							.getString(R.string.word_riddle)))
						intent.putExtra("difficulty",
								this.list.difficulties[msg.arg1]);
					this.list.startActivityForResult(intent, 0);
					this.list.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (msg.arg2 == 1) {
					// arg2 1 opens the list's context menu.
					this.list.openContextMenu(this.list.getListView());
				}
				break;
			}
	}
}
