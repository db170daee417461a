/*
 * Does the same job as DialogHandler for the list screen's progressDialog: "hide" hides it, and
 * any other string becomes its text before it is shown.
 */
package com.quavoza.intelligencegame.chessend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ListDialogHandler extends Handler {

	final ChessEndList list;

	ListDialogHandler(ChessEndList list) {
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		String s = b.getString("message");
		if (s.equals("hide")) {
			list.progressDialog.hide();
		} else {
			list.progressDialog.setMessage(s);
			// A failed show is only logged, so the handler keeps running.
			try {
				list.progressDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}

}
