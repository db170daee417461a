/*
 * Sends a message on a worker thread and reports through owner.handler. The first report is a
 * "sending" text, then the outcome, then "hide".
 */
package com.quavoza.intelligencegame.sokoban;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

/**
 * The leave-message thread: sends the text (request 10006: a GB2312 length byte, then the text) and
 * reports progress, then the result, through owner.handler; "hide" follows 2.5 s later.
 */
class LeaveMessageThread extends Thread {
	final Description owner;
	private final String text;
	LeaveMessageThread(Description owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	private void show(String message) {
		Message msg = owner.handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", message);
		msg.setData(b);
		owner.handler.sendMessage(msg);
	}

	public void run() {
		show("正在留言");
		byte[] reply = new byte[50000];
		byte[] cmd = new byte[1000];
		// Bytes 2 and 3, 39 and 22, form request 10006. The text's byte count goes in a single
		// byte at offset 4, and the text follows from offset 5.
		cmd[2] = 39;
		cmd[3] = 22;
		byte[] bytes;
		try {
			bytes = text.getBytes("GB2312");
		} catch (Exception e) {
			AppLog.log("leave message catch exception: " + e.toString());
			return;
		}
		cmd[4] = (byte) bytes.length;
		System.arraycopy(bytes, 0, cmd, 5, bytes.length);
		int id = Comm.sendCommand(cmd, 5 + bytes.length, reply);
		int len;
		while (true) {
			len = Comm.pollResponse(id, reply);
			// Polling stops on a reply or on -3; any other negative result retries every 500 ms.
			if (len >= 0 || len == -3) {
				break;
			}
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
		// Success needs both a reply and a leading int of 0; -3 or any other code shows the
		// failure text.
		if (len >= 0 && Comm.readInt(reply, 0) == 0) {
			show("留言成功！");
		} else {
			show("对不起，可能是因为网络原因，留言失败！");
		}
		try {
			Thread.sleep(2500);
		} catch (Exception e) {
		}
		show("hide");
	}
}
