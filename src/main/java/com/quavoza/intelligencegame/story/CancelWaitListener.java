/*
 * Handles the No button of the network-timeout dialog. It forgets the dialog, sends "hide" to the
 * list's data handler to close the loading box, and stops waiting for the page.
 */
package com.quavoza.intelligencegame.story;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

/**
 * 取消等待
 */
class CancelWaitListener implements DialogInterface.OnClickListener {
	final ResponseTimeoutThread timeoutThread;  //网络服务请求延迟处理
	/**
	 * 取消等待
	 * @param timeoutThread 网络服务请求延迟处理
	 */
	CancelWaitListener(ResponseTimeoutThread timeoutThread) {
		this.timeoutThread = timeoutThread;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//通知工作状态：完成
		this.timeoutThread.list.dialog = null;
		Message message = this.timeoutThread.list.dataHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", "hide");
		message.setData(bundle);
		this.timeoutThread.list.dataHandler.sendMessage(message);
		// 0 never equals a serial handed out by ResponseTimeoutThread, so a PageLoadThread still
		// polling drops its late reply.
		this.timeoutThread.list.currentPage = 0;
	}
}
