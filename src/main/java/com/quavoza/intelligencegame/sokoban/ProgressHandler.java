package com.quavoza.intelligencegame.sokoban;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

class ProgressHandler extends Handler {	//显示或隐藏关卡加载对话框
	final SokobanActivity activity;
	ProgressHandler(SokobanActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message msg) {
		// "hide" hides the dialog; any other text becomes its message and shows it.
		String message = msg.getData().getString("message");
		if (message.equals("hide")) {
			activity.progressDialog.hide();
		} else {
			activity.progressDialog.setMessage(message);
			try {
				activity.progressDialog.show();
			} catch (Exception e) {
				AppLog.log("catch exception " + e.toString());
			}
		}
	}
}
