/*
 * Drives the story screen's progressDialog from other threads. The Bundle string under "message"
 * is "hide" to hide it, or any other text to show in it; a failed show is only logged.
 */
package com.quavoza.intelligencegame.story;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;

/**
 * 故事消息处理器
 */
class StoryMessageHandler extends Handler{
	final Story activity;
	
	/**
	 * 故事消息处理器
	 * @param activity 拥有者
	 */
	StoryMessageHandler(Story activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg){
		String message = msg.getData().getString("message");
		if(message.equals("hide")){
			this.activity.progressDialog.hide();
		}
		else {
			this.activity.progressDialog.setMessage(message);
			try{
				this.activity.progressDialog.show();
			}
			catch(Exception e){
				AppLog.log("catch exception " + e.toString());
			}
		}
	}
}
