/*
 * Shows or hides the list's loadingDialog from a Bundle string under "message". The literal "hide"
 * hides it; any other text becomes the dialog text and the dialog is shown, and a failure to show
 * is only logged.
 */
package com.quavoza.intelligencegame.sokoban;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class LoadingDialogHandler extends Handler {	//显示或隐藏访问中对话框
	final SokobanList list;
	LoadingDialogHandler(SokobanList list){
		this.list=list;
	}
	public void handleMessage(Message msg) {
		String message = msg.getData().getString("message");
		if (message.equals("hide")) {
			list.loadingDialog.hide();
		} else {
			list.loadingDialog.setMessage(message);
			try {
				list.loadingDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	};
}
