/*
 * Drives the Description screen's progress dialog from Bundle messages: a "message" value of
 * "hide" hides the dialog, and any other text becomes the dialog text and the dialog is shown.
 */
package com.quavoza.intelligencegame.weiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class DescriptionDialogHandler extends Handler {
	final Description description;

	DescriptionDialogHandler(Description description) {
		this.description = description;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		String message = b.getString("message");
		if (message.equals("hide"))
			description.progressDialog.hide();
		else {
			description.progressDialog.setMessage(message);
			try {
				// A failure from show() is only logged, so the handler keeps working.
				description.progressDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}
}
