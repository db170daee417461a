/*
 * Sends a left message to the server on a background thread. Each step is reported to the
 * Description screen as a "message" string in a Bundle sent to dp.handler. The packet holds four
 * header bytes, a one-byte length and the GB2312-encoded text. After sending, the thread polls
 * every 500 ms until it gets a non-negative state or -3. Either outcome text is followed 2.5
 * seconds later by "hide".
 */
package com.quavoza.intelligencegame.match;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class LeaveMessageThread extends Thread
{
	
	public LeaveMessageThread(Description dp, String message)
	{
		super();
		this.dp = dp;
		this.message = message;
	}
	
	public void run()
	{
		int i;
		
		//发送信息
		Message msgMsg = dp.handler.obtainMessage();
		Bundle bundle0 = new Bundle();
		bundle0.putString("message", "正在留言");
		msgMsg.setData(bundle0);		
		dp.handler.sendMessage(msgMsg);
		
		final byte[] response = new byte[50000];
		byte[] packet = new byte[1000];
		packet[1] = 0;
		packet[0] = 0;
		packet[2] = 39;
		packet[3] = 22;		
		
		byte msgBytes[];
		try
		{
			// If the text cannot be encoded, the thread logs and ends after only the first status
			// update, and nothing is sent.
			msgBytes = message.getBytes("GB2312");
		} catch(Exception e) {
			AppLog.log("clickOkThread catch exception:" + e.toString());
			return;
		}
		packet[4] = (byte)(msgBytes.length);
		for(i = 0; i < msgBytes.length; i++)
		{
			packet[4 + i + 1] = msgBytes[i];
		}
		
		//发送数据包
		final int requestId = Comm.sendCommand(packet, 4 + i + 1, response);
		
		do
		{
			//查询返回包
			int state = Comm.pollResponse(requestId, response);
			if(state >= 0 || state == -3)
			{
				// Success needs a non-negative state and a zero int at the start of the response;
				// state -3 always takes the failure branch.
				if(state >= 0 && Comm.readInt(response, 0) == 0)
				{
					msgMsg = dp.handler.obtainMessage();
					bundle0 = new Bundle();
					bundle0.putString("message", "留言成功！");
					msgMsg.setData(bundle0);		
					dp.handler.sendMessage(msgMsg);
					
					//延时一段时间
					try
					{
						Thread.sleep(2500);
					} catch(Exception e) {
					}
					
					msgMsg = dp.handler.obtainMessage();
					bundle0 = new Bundle();
					bundle0.putString("message", "hide");
					msgMsg.setData(bundle0);		
					dp.handler.sendMessage(msgMsg);
				}
				else
				{
					msgMsg = dp.handler.obtainMessage();
					bundle0 = new Bundle();
					bundle0.putString("message", "对不起，可能是因为网络原因，留言失败！");
					msgMsg.setData(bundle0);		
					dp.handler.sendMessage(msgMsg);
					
					//延时一段时间
					try
					{
						Thread.sleep(2500);
					} catch(Exception e) {
					}
					
					msgMsg = dp.handler.obtainMessage();
					bundle0 = new Bundle();
					bundle0.putString("message", "hide");
					msgMsg.setData(bundle0);		
					dp.handler.sendMessage(msgMsg);
				}
				break;
			}
			
			//延时一段时间
			try
			{
				Thread.sleep(500);
			} catch(Exception e) {
			}
		}while(true);
	}
	
	private String message;
	final Description dp;
}
