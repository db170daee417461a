/*
 * Drives the Description screen's progress dialog from messages that carry a "message" string:
 * "hide" hides it, and any other text becomes the dialog text before the dialog is shown.
 */
package com.quavoza.intelligencegame.klotski;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class DialogMessageHandler extends Handler {
	final Description description;

	@Override
	public void handleMessage(Message msg) {
		String message = msg.getData().getString("message");
		if (message.equals("hide"))
			description.progressDialog.hide();
		else {
			description.progressDialog.setMessage(message);
			// Failures from show() are logged and not rethrown.
			try {
				description.progressDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}

	DialogMessageHandler(Description description) {
		super();
		this.description = description;
	}
}
