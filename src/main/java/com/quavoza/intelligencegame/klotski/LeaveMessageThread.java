/*
 * Sends the user's message to the server off the UI thread and reports progress through
 * Description's updateHandler as "message" strings. It shows a sending notice and builds a request
 * of two zero bytes, a two-byte service id, a length byte and the GB2312 text. It then polls Comm
 * until a reply arrives or the request fails. The success or failure text stays up for 2.5
 * seconds, and then a "hide" message closes the dialog.
 */
package com.quavoza.intelligencegame.klotski;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class LeaveMessageThread extends Thread {
	private String text;
	final Description description;

	@Override
	public void run() {
		Message msg;
		Bundle b;
		msg = description.updateHandler.obtainMessage();
		b = new Bundle();
		b.putString("message", "正在留言");
		msg.setData(b);
		description.updateHandler.sendMessage(msg);
		byte[] receivedData = new byte[50000];
		byte[] sendData = new byte[1000];

		sendData[1] = 0;
		sendData[0] = 0;
		sendData[2] = 39; // service id - high
		sendData[3] = 22; // service id - low
		byte[] msgData;
		try {
			// An encoding failure ends the thread with the sending notice still showing.
			msgData = text.getBytes("GB2312");
		} catch (Exception e) {
			AppLog.log("clickOkThread catch exception:"
					+ e.toString());
			return;
		}
		// The length byte holds the encoded byte count, and the text starts at offset 5, so the
		// sent length is count + 5; for example, 6 bytes of text send 11.
		sendData[4] = (byte) msgData.length;
		int count;
		for (count = 0; count < msgData.length; count++)
			sendData[5 + count] = msgData[count];

		int journal;
		int receivedLength;
		// The returned journal identifies this request for pollResponse.
		journal = Comm.sendCommand(sendData, count + 5, receivedData);
		// Polls every 500 ms. -3 (the request failed) ends the wait and shows the failure text.
		while (true) {
			receivedLength = Comm.pollResponse(journal, receivedData);
			if (receivedLength < 0) {
				if (receivedLength == -3)
					break; // stop waiting
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			} else
				break;
		}

		// A reply int of 0 means success; any other value, or no reply, shows the failure text.
		int code = receivedLength < 0 ? -1 : Comm.readInt(receivedData, 0);
		if (code == 0) {
			msg = description.updateHandler.obtainMessage();
			b = new Bundle();
			b.putString("message", "留言成功！");
			msg.setData(b);
			description.updateHandler.sendMessage(msg);
			try {
				Thread.sleep(2500);
			} catch (Exception e) {
			}

			msg = description.updateHandler.obtainMessage();
			b = new Bundle();
			b.putString("message", "hide");
			msg.setData(b);
			description.updateHandler.sendMessage(msg);
		} else {
			msg = description.updateHandler.obtainMessage();
			b = new Bundle();
			b.putString("message", "对不起，可能是因为网络原因，留言失败！");
			msg.setData(b);
			description.updateHandler.sendMessage(msg);
			try {
				Thread.sleep(2500);
			} catch (Exception e) {
			}

			msg = description.updateHandler.obtainMessage();
			b = new Bundle();
			b.putString("message", "hide");
			msg.setData(b);
			description.updateHandler.sendMessage(msg);
		}
	}

	public LeaveMessageThread(Description description1, String s) {
		description = description1;
		text = s;
	}
}
