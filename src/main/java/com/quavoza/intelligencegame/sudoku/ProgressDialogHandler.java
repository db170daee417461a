/*
 * Drives the list's progress dialog on the handler's thread. A bundle string "message" of "hide"
 * hides the dialog; any other text becomes the dialog message and shows it, and failures while
 * showing are logged.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ProgressDialogHandler extends Handler {
	final SudokuList list;
	ProgressDialogHandler(SudokuList list) {
		this.list = list;
	}
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		String message = b.getString("message");
		if (message.equals("hide")) {
			list.progressDialog.hide();
		} else {
			list.progressDialog.setMessage(message);
			try {
				list.progressDialog.show();
			} catch(Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}
}
