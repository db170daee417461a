/*
 * Drives the list's progress dialog from messages. The bundle string "message" set to "hide" hides
 * the dialog; any other value becomes its text and shows it, and any exception thrown by show is
 * logged.
 */
package com.quavoza.intelligencegame.riddle;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ProgressMessageHandler extends Handler {
	final RiddleList list;

	ProgressMessageHandler(RiddleList riddleList) {
		this.list = riddleList;
	}

	public void handleMessage(Message msg) {
		String str = msg.getData().getString("message");
		if (str.equals("hide"))
			this.list.progressDialog.hide();
		else {
			this.list.progressDialog.setMessage(str);
			try {
				this.list.progressDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}
}
