/*
 * Shows, updates or hides WeiQiActivity's loading dialog from Bundle messages: "hide" hides it,
 * any other "message" text becomes the dialog text and the dialog is shown, with failures from
 * show() only logged.
 */
package com.quavoza.intelligencegame.weiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ProgressDialogHandler extends Handler {
	final WeiQiActivity activity;

	ProgressDialogHandler(WeiQiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		String message = b.getString("message");
		if (message.equals("hide"))
			activity.loadingDialog.hide();
		else {
			activity.loadingDialog.setMessage(message);
			try {
				activity.loadingDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}
}
