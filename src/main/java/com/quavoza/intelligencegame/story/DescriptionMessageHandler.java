/*
 * Drives the description screen's loadingDialog from worker threads such as LeaveMessageThread.
 * The Bundle string under "message" is either "hide", which hides the box, or text to show in it.
 */
package com.quavoza.intelligencegame.story;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

/**
 * 提供故事简介消息处理器
 */
class DescriptionMessageHandler extends Handler{
	final Description activity;

	/**
	 * 提供故事简介消息处理器
	 * @param activity
	 */
	DescriptionMessageHandler(Description activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg){
		String message = msg.getData().getString("message");
		if(message.equals("hide")){
			this.activity.loadingDialog.hide();
		}
		else {
			this.activity.loadingDialog.setMessage(message);
			// A failing show is logged and swallowed so the handler keeps serving later messages.
			try{
				this.activity.loadingDialog.show();
			}
			catch(Exception e){
				AppLog.log("catch exception " + e.toString());
			}
		}
	}
}
