/*
 * Handler that drives a TangramList's progress dialog: a bundle string "message" of "hide" hides
 * it, and any other string becomes the dialog text before showing it.
 */
package com.quavoza.intelligencegame.tangram;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ProgressDialogHandler extends Handler {
	final TangramList list;
	
	ProgressDialogHandler(TangramList list) {
		this.list = list;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		
		if (data.getString("message").equals("hide"))
			list.progressDialog.hide();
		else {
	        list.progressDialog.setMessage(data.getString("message"));
	        
	        // Any exception from show() is only logged, so message handling continues.
	        try {
	        	list.progressDialog.show();
	        } catch (Exception ex) {
	        	AppLog.log("catch exception " + ex.toString());
	        }
		}
	}
}
