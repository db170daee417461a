/*
 * Drives the activity's progressDialog from messages: the Bundle string under "message" hides the
 * dialog when it equals "hide", and otherwise becomes the dialog text before showing it.
 */
package com.quavoza.intelligencegame.chessend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class DialogHandler extends Handler {

	final ChessEndActivity activity;
	DialogHandler(ChessEndActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {

		Bundle b = msg.getData();
		String s = b.getString("message");
		
		if (s.equals("hide")) {
			activity.progressDialog.hide();
		} else {
			activity.progressDialog.setMessage(s);
			// A failed show is logged and swallowed, so handleMessage returns normally.
			try {
				activity.progressDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}

}
