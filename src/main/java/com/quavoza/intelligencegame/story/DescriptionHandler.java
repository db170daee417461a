/*
 * Routes messages for the description screen: only what codes 100 to 199 go to
 * Comm.handleCommonMessage with the activity, and every other code is ignored.
 */
package com.quavoza.intelligencegame.story;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

/**
 * 故事简介处理
 */
class DescriptionHandler extends Handler{
	final Description activity;

	/**
	 * 故事简介处理
	 * @param activity
	 */
	DescriptionHandler(Description activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg){
		super.handleMessage(msg);
		if(msg.what>=100&&msg.what<200)
			Comm.handleCommonMessage(this.activity, msg);
	}
}
