/*
 * Drives Description's dialog from the "message" string in each bundle. The value "hide" hides the
 * dialog, and any other text becomes the dialog's message before the dialog is shown.
 */
package com.quavoza.intelligencegame.interchess;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class DescriptionDialogHandler extends Handler {
	final Description description;

	DescriptionDialogHandler(final Description description) {
		super();
		this.description = description;
	}

	@Override
	public void handleMessage(final Message msg) {
		final String message = msg.getData().getString("message");
		if (message.equals("hide")) {
			this.description.dialog.hide();
		} else {
			this.description.dialog.setMessage(message);
			try {
				// Failures from show are only logged.
				this.description.dialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}
}
