/*
 * Sends a left message to the server on a background thread and reports back through the
 * Description screen's update handler. It posts a progress text, sends a fixed four-byte prefix, a
 * length byte and the GB2312 bytes of the text through Comm.sendCommand, then polls for the reply
 * and posts a result text followed by "hide".
 */
package com.quavoza.intelligencegame.weiqi;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class LeaveMessageThread extends Thread {
	final Description description;
	private String text;

	public LeaveMessageThread(Description description, String msg) {
		this.description = description;
		this.text = msg;
	}

	@Override
	public void run() {
		// This code runs off the UI thread, so it changes the dialog only by posting Bundle
		// messages to updateHandler.
		Message message1 = description.updateHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", "正在留言");
		message1.setData(b);
		description.updateHandler.sendMessage(message1);
		
		int handle;
		
		byte[] recvBuffer = new byte[50000];
		byte[] sendBuffer = new byte[1000];
		sendBuffer[0] = 0;
		sendBuffer[1] = 0;
		sendBuffer[2] = 0x27;
		sendBuffer[3] = (byte) 0x16;
		byte[] text = null;
		try {
			text = this.text.getBytes("GB2312");
		} catch (Exception e) {
			AppLog.log("clickOkThread catch exception:" + e.toString());
			return;
		}
		// Byte 4 holds the encoded length; for example three Chinese characters encode to six
		// GB2312 bytes, so byte 4 is 6 and the text fills bytes 5 to 10.
		sendBuffer[4] = (byte) text.length;
		int i;
		for (i = 0; i < text.length; i++) {
			sendBuffer[4 + i + 1] = text[i];
		}
		// The count sent covers prefix, length byte and text: with six text bytes i ends at 6, so
		// 6 + 4 + 1 = 11 bytes go out.
		handle = Comm.sendCommand(sendBuffer, i + 4 + 1, recvBuffer);
		int ret;
		// Polls every 500 ms; -3 shows the failure text, then hides the progress and ends the thread.
		while (true) {
			ret = Comm.pollResponse(handle, recvBuffer);
			if (ret >= 0 || ret == -3) {
				int result = ret >= 0 ? Comm.readInt(recvBuffer, 0) : -1;
				// A result of 0 means success; any other value, or no reply, shows the failure text.
				if (result == 0) {
					Message message = description.updateHandler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putString("message", "留言成功！");
					message.setData(b1);
					description.updateHandler.sendMessage(message);
					// The 2500 ms pause keeps the result text visible before the "hide" message
					// below removes it.
					try {
						Thread.sleep(2500);
					} catch (Exception e) {
					}
				} else {
					Message message = description.updateHandler.obtainMessage();
					Bundle b1 = new Bundle();
					b1.putString("message", "对不起，可能是因为网络原因，留言失败！");
					message.setData(b1);
					description.updateHandler.sendMessage(message);
					try {
						Thread.sleep(2500);
					} catch (Exception e) {
					}
				}
				Message message = description.updateHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("message", "hide");
				message.setData(b1);
				description.updateHandler.sendMessage(message);
				break;
			}
			try {
				Thread.sleep(500);
			} catch (Exception E) {
			}
		}
	}
}
