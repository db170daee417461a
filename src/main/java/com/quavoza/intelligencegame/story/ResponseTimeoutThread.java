/*
 * Waits a set time after a request and, if currentPage still holds the serial it captured, asks on
 * its own thread whether to keep waiting. With newPage true, the constructor first advances
 * pageStep and makes it the new currentPage, which starts a new serial. With newPage false it
 * watches the current serial.
 */
package com.quavoza.intelligencegame.story;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

/**
 * 网络服务请求延迟处理
 */
class ResponseTimeoutThread extends Thread {
	final StoryList list;
	int requestSerial;   //请求编号
	private int timeoutMillis;  //等待毫秒数
	
	/**
	 * 网络服务请求延迟处理
	 * @param list
	 * @param timeoutMillis
	 * @param newPage
	 */
	public ResponseTimeoutThread(StoryList list, int timeoutMillis, boolean newPage) {  //参数说明：timeoutMillis 等待毫秒数（0为默认）、newPage 是否新页请求
		this.list = list;
		if(newPage == true){   //增加请求序列号
			this.list.pageStep ++;
			// Wrapping past Integer.MAX_VALUE restarts at 1, keeping serials positive so they
			// never equal the 0 stored on completion or cancel.
			if(this.list.pageStep <= 0) {   //序列号溢出时重置为1
				this.list.pageStep = 1;
			}
			this.list.currentPage = this.list.pageStep;
		}
		this.requestSerial = this.list.currentPage;
		if(timeoutMillis != 0) {
			this.timeoutMillis = timeoutMillis;
		}
		else {
			this.timeoutMillis = 45*1000;
		}
	}
	
	@Override
	public void run(){
		try{
			Thread.sleep(timeoutMillis);
			if(this.list.currentPage == this.requestSerial) {   //当前请求的序列号没有变化
				// A worker thread needs its own Looper to build and show the dialog. Looper.loop
				// blocks until the dismiss listener quits it, and then run ends.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				AlertDialog timeoutDialog = new AlertDialog.Builder(this.list)
				.setMessage("网络超时，继续等待吗？").setPositiveButton(R.string.Yes, new RetryWaitListener(this))
				.setNegativeButton(R.string.No, new CancelWaitListener(this)).show();
				timeoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						looper.quit();   //对话框关闭后结束消息循环
					}
				});
				// Kept on the list so PageLoadThread can dismiss it if the reply arrives while it
				// is open.
				this.list.dialog = timeoutDialog;
				Looper.loop();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
