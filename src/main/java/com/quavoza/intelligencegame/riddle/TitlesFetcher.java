/*
 * Runs one page request for the list and fills its title, difficulty and row arrays from the
 * reply. It copies requestId at construction and drops the reply if the list's requestId has
 * changed since then. When it finishes, it hides the progress dialog, closes any timeout dialog
 * and posts PageLabelUpdater to the UI thread.
 */
package com.quavoza.intelligencegame.riddle;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

/**
 * Fetches one page of riddle titles: 0x1F52 with int category, int first item, int count; the
 * reply is int total, then for each riddle int difficulty and int length + GB2312 title.
 */
class TitlesFetcher extends Thread {
	final RiddleList list;
	private final int requestId;

	TitlesFetcher(RiddleList list) {
		this.list = list;
		this.requestId = list.requestId;
	}

	public void run() {
		byte[] response = new byte[50000];
		byte[] command = new byte[16];
		command[2] = 0x1F;
		command[3] = 0x52;
		// Byte 7 carries the category; bytes 8 to 11 carry the first riddle number, big-endian;
		// byte 15 carries the page size of 10.
		command[7] = (byte) this.list.category();
		int first = this.list.firstIndex;
		command[8] = (byte) (first >> 24);
		command[9] = (byte) (first >> 16);
		command[10] = (byte) (first >> 8);
		command[11] = (byte) first;
		command[15] = 10;
		int cmdNo = Comm.sendCommand(command, 16, response);
		int result;
		while ((result = Comm.pollResponse(cmdNo, response)) < 0) {
			// A result of -3 ends polling. Only the still-current request clears requestId and
			// hides the dialog, so an abandoned request leaves a newer one untouched.
			if (result == -3) {
				if (this.requestId == this.list.requestId) {
					this.list.requestId = 0;
					Message message = this.list.progressHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("message", "hide");
					message.setData(bundle);
					this.list.progressHandler.sendMessage(message);
				}
				return;
			}
			try {
				Thread.sleep(500L);
			} catch (Exception e) {
			}
		}
		// The user may have said no to waiting, or a newer request may have begun while this one
		// was polling.
		if (this.requestId != this.list.requestId)
			return;
		this.list.totalCount = Comm.readInt(response, 0);
		// The row count is clamped to 0 to 10. For example, total 25 with first 20 gives 5 rows,
		// and first 30 gives 0.
		int count = Math.max(0, Math.min(10, this.list.totalCount - first));
		this.list.titles = new String[count];
		this.list.difficulties = new int[count];
		this.list.rowViews = new View[count];
		this.list.readLabels = new TextView[count];
		int offset = 4;
		try {
			// Each entry is 8 header bytes plus its title. A decoding failure stops the loop,
			// leaving the later titles null while itemCount still counts them.
			for (int i = 0; i < count; i++) {
				this.list.difficulties[i] = Comm.readInt(response, offset);
				int length = Comm.readInt(response, offset + 4);
				this.list.titles[i] = new String(response, offset + 8, length, "GB2312");
				offset += 8 + length;
			}
		} catch (Exception e) {
			AppLog.log(e.toString());
		}
		this.list.itemCount = count;
		this.list.requestId = 0;
		Message message = this.list.progressHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", "hide");
		message.setData(bundle);
		this.list.progressHandler.sendMessage(message);
		if (this.list.timeoutDialog != null) {
			this.list.timeoutDialog.dismiss();
			this.list.timeoutDialog = null;
		}
		this.list.uiHandler.post(new PageLabelUpdater(this.list));
	}
}
