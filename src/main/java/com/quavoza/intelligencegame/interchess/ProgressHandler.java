package com.quavoza.intelligencegame.interchess;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

/** The game screen's progress dialog: "hide" hides it, any other "message" text shows it. */
class ProgressHandler extends Handler {
	final ChessActivity activity;

	ProgressHandler(ChessActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String message = msg.getData().getString("message");
		if (message.equals("hide"))
			activity.progressDialog.hide();
		else {
			activity.progressDialog.setMessage(message);
			try {
				activity.progressDialog.show();
			} catch (Exception ex) {
				AppLog.log("catch exception " + ex.toString());
			}
		}
	}
}
