/*
 * Sends a left message to the server off the UI thread and reports progress through the activity's
 * messageHandler. The run shows a waiting text, encodes the request and sends it with
 * Comm.sendCommand. It then polls Comm.pollResponse every 500 ms until the result is zero or more,
 * or -3. Either outcome shows a success or failure text for 2.5 seconds and then sends "hide" so
 * the box closes.
 */
package com.quavoza.intelligencegame.story;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

/**
 * 留言线程
 */
class LeaveMessageThread extends Thread{
	final Description activity;
	private String message;

	/**
	 * 留言线程
	 * @param activity
	 * @param message 留言内容
	 */
	public LeaveMessageThread(Description activity, String message){
		this.activity = activity;
		this.message = message;
	}
	
	public void run(){
		//显示留言操作等待框
		
	  	Message messageMess = this.activity.messageHandler.obtainMessage();
	  	Bundle bundleMess = new Bundle();
	  	bundleMess.putString("message", "正在留言");
	  	messageMess.setData(bundleMess);
	  	this.activity.messageHandler.sendMessage(messageMess);
	  	
		byte reponse[] = new byte[50000];  //服务器响应数据
		byte request[] = new byte[1000];   //客户端请求数据
		int position = 0;   //请求数据序列的当前写指针
		// Request layout is two zero bytes, then the two command bytes, then a one-byte length and
		// the GB2312 text bytes. For example, 3 Chinese characters give 4 + 1 + 6 = 11 bytes.
		request[position++] = 0;
		request[position++] = 0;
		request[position++] = (byte)(0x27);
		request[position++] = (byte)(0x16);   //命令编号:0x2716 
		try{
			byte words[] = this.message.getBytes("GB2312");
			request[position++] = (byte)words.length;
			for(int i=0;i<words.length;i++) {
				request[position++] = words[i];
			}
		}
		catch(Exception e){
			// If GB2312 encoding fails, nothing is sent and the thread ends here.
			AppLog.log("clickOkThread catch exception:" + e.toString());
			return;
		}
		int cmdNo = Comm.sendCommand(request, position, reponse);
		while(true){
			int return_length = Comm.pollResponse(cmdNo, reponse);
			// Other negative results keep the loop polling. -3 ends the wait, but because success
			// also needs a non-negative length, it always counts as failure.
			if(return_length>=0 || return_length == -3){
				int result = Comm.readInt(reponse, 0);
		
				// Success needs both a received response and a leading int of 0 in it.
				if(return_length>=0 && result == 0){
					//提示留言成功
					Message messageLeaveSucc = this.activity.messageHandler.obtainMessage();
					Bundle bundleLeaveSucc = new Bundle();
					bundleLeaveSucc.putString("message", "留言成功！");
					messageLeaveSucc.setData(bundleLeaveSucc);
					this.activity.messageHandler.sendMessage(messageLeaveSucc);
					try{
						//睡眠2.5秒
						Thread.sleep(2500);
					}
					catch(Exception e){}

				    Message messageClose = this.activity.messageHandler.obtainMessage();
				    Bundle bundleClose = new Bundle();
				    bundleClose.putString("message", "hide");
				    messageClose.setData(bundleClose);
				    this.activity.messageHandler.sendMessage(messageClose);
				}
				else {
					//提示留言失败
					Message messageLeaveFail = this.activity.messageHandler.obtainMessage();
					Bundle bundleLeave = new Bundle();
					bundleLeave.putString("message", "对不起，可能是因为网络原因，留言失败！");
					messageLeaveFail.setData(bundleLeave);
					this.activity.messageHandler.sendMessage(messageLeaveFail);
					try{
						//睡眠2.5秒
						Thread.sleep(2500);
					}
					catch(Exception e){}

				    Message messageClose = this.activity.messageHandler.obtainMessage();
				    Bundle bundleClose = new Bundle();
				    bundleClose.putString("message", "hide");
				    messageClose.setData(bundleClose);
				    this.activity.messageHandler.sendMessage(messageClose);
				}
				// This break is the only way out of the polling loop.
				break;
			}
			try{
				Thread.sleep(500);
			}
			catch(Exception e){}
		}
	}
}
