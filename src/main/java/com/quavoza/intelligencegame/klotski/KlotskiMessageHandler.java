/*
 * Shows or hides the puzzle activity's progress dialog from a message's "message" string: "hide"
 * hides it, and any other text is set as the dialog message; it mirrors DialogMessageHandler for
 * the Description screen.
 */
package com.quavoza.intelligencegame.klotski;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class KlotskiMessageHandler extends Handler {
	final KlotskiActivity activity;

	@Override
	public void handleMessage(Message msg) {
		String message = msg.getData().getString("message");
		if (message.equals("hide"))
			activity.progressDialog.hide();
		else {
			activity.progressDialog.setMessage(message);
			try {
				activity.progressDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}

	KlotskiMessageHandler(KlotskiActivity klotskiactivity) {
		super();
		activity = klotskiactivity;
	}
}
