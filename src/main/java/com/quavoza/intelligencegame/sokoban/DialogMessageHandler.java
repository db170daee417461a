/*
 * Drives the owner screen's progress dialog from messages posted to this handler, reading a
 * "message" string from each message's data bundle.
 */
package com.quavoza.intelligencegame.sokoban;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class DialogMessageHandler extends Handler {
	final Description owner;
	DialogMessageHandler(Description owner) {
		super();
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		Bundle bMessage = msg.getData();
		String mes = bMessage.getString("message");
		// The text "hide" hides the dialog. Any other text becomes the dialog's message and shows
		// it, and a failed show is only logged.
		if (mes.equals("hide")) {
			owner.progressDialog.hide();
		} else {
			owner.progressDialog.setMessage(mes);
			
			try {
				owner.progressDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}
	
}
