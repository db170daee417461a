/*
 * Sends one message on a background thread and reports progress through Description's handler,
 * using the "message" or "hide" bundles. It shows a sending notice first, then encodes the text as
 * GB2312, sends it and polls for the reply. A status of 0 reports success; any other status, or a
 * -3 poll result, reports failure. Either result stays on screen for 2.5 seconds before a "hide"
 * message is sent.
 */
package com.quavoza.intelligencegame.interchess;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class LeaveMessageThread extends Thread
{
	private String text;
	final Description description;
	
	public LeaveMessageThread(final Description description, final String s)
	{
		this.description = description;
		this.text = s;
	}
	@Override
	public void run()
	{
		int i, byteNum, cmdno;
		byte sendBuffer[], buffer[], bMsg[];
		String message;
		Message msg;
		Bundle data;
		
		message = "正在留言";
		msg = this.description.handler.obtainMessage();
		data = new Bundle();
		data.putString("message", message);
		msg.setData(data);
		this.description.handler.sendMessage(msg);
		
		buffer = new byte[50000];
		sendBuffer = new byte[1000];
		sendBuffer[0] = sendBuffer[1] = 0;
		sendBuffer[2] = 0x27;
		sendBuffer[3] = 0x16;
		try {
			// If encoding fails, it logs and exits without sending, and the sending notice stays
			// up.
			bMsg = text.getBytes("GB2312");
		} catch (Exception e) {
			AppLog.log("clickOkThread catch exception:"
					+ e.toString());
			return;
		}
		// The length byte goes at index 4 and the text bytes start at index 5. For example, 6
		// bytes give a sendByteNum of 11.
		sendBuffer[4] = (byte)bMsg.length;
		for (i = 0; i < bMsg.length; i++) {
			sendBuffer[4 + i + 1] = bMsg[i];
		}
		int sendByteNum = 4 + i + 1;
		cmdno = Comm.sendCommand(sendBuffer, sendByteNum,
				buffer);
		for (;;)// repeat get command response, until success
		{
			byteNum = Comm.pollResponse(cmdno, buffer);
			// Negative results other than -3 mean no reply yet, so it retries every 500 ms.
			if (byteNum < 0 && byteNum != -3) {
				try {
					Thread.sleep(500);
				} // sleep half second
				catch (Exception e) {
				}
				continue;
			}
			// Only a reply whose first int is 0 counts as success. A -3 result falls through to
			// the failure branch.
			if(byteNum >= 0 && Comm.readInt(buffer, 0)==0)
			{
				msg = this.description.handler.obtainMessage();
				data = new Bundle();
				message = "留言成功！";
				data.putString("message", message);
				msg.setData(data);
				this.description.handler.sendMessage(msg);
				try{
					Thread.sleep(2500);
				}
				catch (Exception e){
					
				}
				msg = this.description.handler.obtainMessage();
				data = new Bundle();
				message = "hide";
				data.putString("message", message);
				msg.setData(data);
				this.description.handler.sendMessage(msg);
			}
			else
			{
				msg = this.description.handler.obtainMessage();
				data = new Bundle();
				message = "对不起，可能是因为网络原因，留言失败！";
				data.putString("message", message);
				msg.setData(data);
				this.description.handler.sendMessage(msg);
				try{
					Thread.sleep(2500);
				}
				catch(Exception e){
					
				}
				msg = this.description.handler.obtainMessage();
				data = new Bundle();
				message = "hide";
				data.putString("message", message);
				msg.setData(data);
				this.description.handler.sendMessage(msg);
			}
			// Each path reports once and then leaves the loop.
			break;
		}
	}
}
