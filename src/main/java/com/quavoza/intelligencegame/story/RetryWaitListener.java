/*
 * Handles Yes on the timeout dialog. While the watched request is still pending, it starts another
 * ResponseTimeoutThread with the default 45 s and newPage false, so the same serial is watched
 * again.
 */
package com.quavoza.intelligencegame.story;

import android.content.DialogInterface;

/**
 * 继续等待
 */
class RetryWaitListener implements DialogInterface.OnClickListener {
	final ResponseTimeoutThread timeoutThread;

	/**
	 * 继续等待
	 * @param timeoutThread 网络服务请求延迟处理
	 */
	RetryWaitListener(ResponseTimeoutThread timeoutThread) {   
		this.timeoutThread = timeoutThread;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.timeoutThread.list.dialog = null;
		if(this.timeoutThread.list.currentPage == this.timeoutThread.requestSerial) {   //请求仍未完成
			new ResponseTimeoutThread(this.timeoutThread.list, 0, false).start();
		}
	}
}
